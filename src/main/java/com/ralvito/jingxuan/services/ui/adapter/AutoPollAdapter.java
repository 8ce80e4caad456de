/*
 * Feeds a RecyclerView an endless loop of HTML-formatted messages. The item count reports
 * Integer.MAX_VALUE whenever the list has entries, and each position wraps back to a message by
 * modulo, so scrolling never reaches an end.
 */
package com.ralvito.jingxuan.services.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvito.jingxuan.services.R;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {

	private final Context context;
	private final List<String> messages;

	public AutoPollAdapter(Context context, List<String> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent,
				false);
		return new BaseViewHolder(view);
	}

	public void bindHolder(BaseViewHolder holder, int position) {
		if (messages.size() > 0) {
			// Maps the virtual position to a real one; with 3 messages, position 7 gives index 7 %
			// 3 = 1.
			int index = position % messages.size();
			String text = messages.get(index);
			// Html.fromHtml renders markup in the message, so it shows as styled text.
			holder.textView.setText(Html.fromHtml(text));
		}
	}

	@Override
	public int getItemCount() {
		// An empty list reports 0 items, so bindHolder is never asked to index into it.
		return messages.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	class BaseViewHolder extends RecyclerView.ViewHolder {
		private TextView textView;

		public BaseViewHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.tvMessage);
		}
	}
}
