/*
 * A RecyclerView that scrolls itself a little every 16 ms once startPolling is called. It pauses
 * while the user presses on it and resumes on release. The loop is a Runnable that reposts itself
 * for as long as both flags stay set, and stopPolling clears one flag and removes any queued run.
 */
package com.ralvito.jingxuan.services.ui.view.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    AutoPollTask pollTask = new AutoPollTask(this);
    private boolean polling;//是否正在滚动
    private boolean pollingStarted;//是否已启动过自动滚动

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPolling() {
        // Stopping first drops any queued task, so two loops never run at once.
        if (polling)
            stopPolling();
        // pollingStarted stays true after stopPolling, so lifting the finger resumes scrolling.
        pollingStarted = true;
        polling = true;
        postDelayed(pollTask, 16);
    }

    public void stopPolling() {
        polling = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (polling)
                    stopPolling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Scrolling resumes only if startPolling was called before, so a tap does not
                // start scrolling on a view that never polled.
                if (pollingStarted)
                    startPolling();
                break;
        }
        return super.onTouchEvent(ev);
    }


    static class AutoPollTask implements Runnable {

        private final WeakReference<AutoPollRecyclerView> mReference;

        //使用弱引用避免View泄露
        public AutoPollTask(AutoPollRecyclerView reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();

            // The loop ends when the view has been collected or a flag is cleared, because the
            // task is then not reposted.
            if (recyclerView != null && recyclerView.polling && recyclerView.pollingStarted) {

                // Moves 2 px on each axis per tick; RecyclerView ignores the axis its layout
                // manager cannot scroll.
                recyclerView.scrollBy(2, 2);

                recyclerView.postDelayed(recyclerView.pollTask, 16);

            }
        }
    }
}
