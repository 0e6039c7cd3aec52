/*
 * Fills a ListView with feedback entries, showing only each entry's question text in a recycled
 * row. The row's TextView is stored as the view tag, so a reused row skips findViewById.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.appbase.custom.base.FeedBackInfo;
import com.tg.app.R;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

	public Context context;
	public List<FeedBackInfo> feedbacks;

	public FeedBackAdapter(Context context, List<FeedBackInfo> feedbacks){
		this.context = context;
		this.feedbacks = feedbacks;
	}

	@Override
	public int getCount() {
		// feedbacks must not be null; unlike the other adapters there is no null check here.
		return feedbacks.size();
	}

	@Override
	public Object getItem(int i) {
		return feedbacks.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		TextView question;
		if (convertView == null){
			// Inflated without a parent, so the layout's root attributes are not applied from the
			// ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.help_feedback_item,null);
			question = (TextView) convertView.findViewById(R.id.tv_feedback_title);
			// The tag holds only the title TextView, which the else branch casts back when the row
			// is reused.
			convertView.setTag(question);
		}else{
			question = (TextView) convertView.getTag();
		}
		FeedBackInfo feedBack = feedbacks.get(i);
		question.setText(feedBack.getQuestion());
		return convertView;
	}
}
