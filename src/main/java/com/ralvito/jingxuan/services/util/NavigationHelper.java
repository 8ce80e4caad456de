/*
 * Builds an address line with a location icon and a tappable link that starts a navigation flow.
 * Tapping the link opens a confirm dialog. Confirming lists the map apps found on the device in a
 * bottom sheet, and picking one launches that app with a driving route to the address. Installed
 * apps are detected by asking the package manager about three fixed package names. Each launch
 * step checks again before starting the activity and shows a toast when the app is missing. All
 * methods are static and share no state.
 */
package com.ralvito.jingxuan.services.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvito.jingxuan.services.R;
import com.ralvito.jingxuan.services.app.App;
import com.ralvito.jingxuan.services.ui.fragment.BottomListDialogFragment;
import com.ralvito.jingxuan.services.ui.view.CenteredImageSpan;
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog;
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NavigationHelper {

    /**
     * 详情跳转到导航界面设置地址及文字链
     */
    public static void setNavigationLink(final String fullAddress, TextView tvPaxAddress, final AppCompatActivity context) {
        // Two spaces are appended so the icon span can replace the last one while the first keeps
        // a gap; for "ABC" the string is 5 characters and the icon covers index 4.
        SpannableString ssAddress = new SpannableString(fullAddress + "  ");
        final Drawable dr = ContextCompat.getDrawable(context, R.drawable.icon_location);
        // A drawable has empty bounds until they are set, so this gives the icon a 36 by 36 pixel
        // size.
        dr.setBounds(0, 0, 36, 36);
        ssAddress.setSpan(new CenteredImageSpan(dr), ssAddress.length() - 1, ssAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ssLink = new SpannableString("导航");
        ssLink.setSpan(new StyleSpan(Typeface.NORMAL), 0, ssLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A tap on the link text opens the confirm dialog for this address; updateDrawState tints
        // the link and removes the default underline and shadow.
        ssLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showNavigationDialog(context, fullAddress);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.color_4A90E2));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, ssLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssLink.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_4A90E2)), 0, ssLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder sbAll = new SpannableStringBuilder();
        sbAll.append(ssAddress);
        sbAll.append(ssLink);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvPaxAddress.setMovementMethod(LinkMovementMethod.getInstance());
        tvPaxAddress.setText(sbAll);
        // A transparent highlight stops the view from painting a background over the link while it
        // is pressed.
        tvPaxAddress.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
    }

    /**
     * Both buttons dismiss the dialog before acting. OK opens the chooser only if at least one of
     * the three map apps exists. Otherwise it shows a toast.
     */
    private static void showNavigationDialog(final AppCompatActivity context, final String destination) {
        final JXDialog dialog = new JXDialog.CommonBuilder(context)
                .setContentView(R.layout.dialog_exit)
                .setCancelableOutside(true)
                .setText(R.id.tvCancel, "取消")
                .setText(R.id.tvConfirm, "确定")
                .setText(R.id.dialogContent, "是否打开手机导航")
                .show();
        dialog.setOnClickListener(R.id.tvCancel, new DialogClickListener() {
            @Override
            public boolean onDialogClick(View parentView) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnClickListener(R.id.tvConfirm, new DialogClickListener() {
            @Override
            public boolean onDialogClick(View parentView) {
                dialog.dismiss();
                // The installed list is queried here and again inside showMapChooser, which also
                // handles an empty result itself.
                if (getInstalledMapApps().isEmpty()) {
                    Toast.makeText(context, "没有检测到导航软件", Toast.LENGTH_SHORT).show();
                }else{
                    showMapChooser(context, destination);
                }
                return true;
            }
        });

    }

    private static void showMapChooser(final AppCompatActivity context, final String destination) {
        final List<String> map = getInstalledMapApps();
        if (map.size() == 0) {
            ToastUtil.showToast(context, "没有检测到导航软件");
            return;
        }

        // The same list object is given to the sheet and to the listener, so the clicked position
        // indexes the label that was shown.
        new BottomListDialogFragment().showDialog(context.getSupportFragmentManager(), "BottomListDialogFragment",
                2, map, new BottomListDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(View view, int position) {
                        String appName = map.get(position);
                        // Labels are matched by a fixed substring, so a label changed in
                        // getInstalledMapApps must keep that text or the tap does nothing.
                        if (appName.contains("腾讯")) {
                            navigateWithTencent(context, destination);
                        } else if (appName.contains("百度")) {
                            navigateWithBaidu(context, destination);
                        } else if (appName.contains("高德")) {
                            navigateWithAmap(context, destination);
                        }
                    }
                });
    }

    /**
     * The order of the checks sets the order shown in the sheet; the list is empty when none of
     * the apps is installed.
     */
    private static List<String> getInstalledMapApps() {
        List<String> list = new ArrayList<>();
        if (isMapAppInstalled("com.tencent.map")) {
            list.add("腾讯地图导航");
        }
        if (isMapAppInstalled("com.baidu.BaiduMap")) {
            list.add("百度地图导航");
        }
        if (isMapAppInstalled("com.autonavi.minimap")) {
            list.add("高德地图导航");
        }
        return list;
    }

    /**
     * A package counts as installed when the package manager knows it (other apps' directories under
     * /data/data are hidden from an app since Android 11).
     */
    private static Boolean isMapAppInstalled(String packageName) {
        try {
            // Flags 0 asks only for basic package info; an unknown package throws
            // NameNotFoundException, which becomes false. The application context is used, so no
            // caller context is needed.
            App.Companion.appContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void navigateWithAmap(Context context, String destination) {
        try {
            // Intent.getIntent parses the URI string into an Intent; a URISyntaxException is only
            // printed, so nothing opens and no toast appears.
            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&sname=我的位置&dname="+destination+"&dev=0&m=0&t=1");
            // startActivity throws ActivityNotFoundException when no app handles the intent, so
            // installation is checked again just before launching.
            if(isMapAppInstalled("com.autonavi.minimap")){
                context.startActivity(intent);
            }else{
                ToastUtil.showToast(context,"请先安装高德地图");
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent URI carries its scheme and target package after #Intent, so the parsed Intent is
     * aimed at that package directly.
     */
    private static void navigateWithBaidu(final Context context, String destination) {
        try {
            // 百度地图
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=我的位置&destination="+destination+"&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            if(isMapAppInstalled("com.baidu.BaiduMap")){
                context.startActivity(intent);
            }else{
                ToastUtil.showToast(context,"请先安装百度地图");
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private static void navigateWithTencent(final Context context, String destination) {
        if(isMapAppInstalled("com.tencent.map")){
            // The custom-scheme URI is opened with ACTION_VIEW for whichever app registered that
            // scheme; Uri.parse throws no checked exception, so no try block is needed here.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&to="+destination+"&policy=0&referer=com.ralvito.jingxuan.service"));
            context.startActivity(intent);
        }else{
            ToastUtil.showToast(context,"请先安装腾讯地图");
        }

    }
}
