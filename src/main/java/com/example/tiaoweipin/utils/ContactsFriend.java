package com.example.tiaoweipin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.PinPaiInfor;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.view.Contacts;
import com.example.tiaoweipin.view.ContactsSideBar;

/**
 * 品牌字母索引：brands grouped under the pinyin initial of their names, A–Z then "#".
 */
public class ContactsFriend extends Contacts<PinPaiInfor> {
	// Static: Contacts calls configureTexts from its constructor, before the fields of this class
	// are set.
	private static final String[] TEXTS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public ContactsFriend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View configureChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, OnItemClickListener<PinPaiInfor> onItemClickListener, PinPaiInfor info) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.friend_child_item, null);
		}
		((TextView) convertView.findViewById(R.id.friend_child_item_name)).setText(info.getName());
		return convertView;
	}

	@Override
	public View configureGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, String str) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.friend_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.friend_group_item_text)).setText(str);
		return convertView;
	}

	@Override
	public ExpandableListView configureListView(ExpandableListView listView) {
		// The groups are always expanded, so they show no expand arrow.
		listView.setGroupIndicator(null);
		return listView;
	}

	@Override
	public ContactsSideBar configureSideBar(ContactsSideBar sideBar) {
		return sideBar;
	}

	@Override
	public String[] configureTexts() {
		return TEXTS;
	}

	@Override
	public TextView configureTextView(TextView textView) {
		return textView;
	}

	@Override
	public String checkAttribute(PinPaiInfor t) {
		return t.getName();
	}

}
