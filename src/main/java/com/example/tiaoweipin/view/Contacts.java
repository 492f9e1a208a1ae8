/*
 * Abstract RelativeLayout that sorts items into sections headed by letters and shows them in an
 * ExpandableListView, with a letter side bar beside it. Subclasses supply the views, the section
 * letters (configureTexts) and each item's key string (checkAttribute). showItem hands the list to
 * handleInfo, which groups it on a worker thread. Then, on the Handler's thread, it swaps in the
 * new groups and groupLetters, sets the adapter and calls onLoadStop. The adapter, the click
 * callbacks and the side bar all read positions from groupLetters and each section's items from
 * groups.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tiaoweipin.R;
import com.example.tiaoweipin.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Contacts<T> extends RelativeLayout implements ContactsSideBar.OnLetterTouchListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public interface OnItemClickListener<T> {
		 void onHeadClick(T info);
		 void onItemClick(T info);
		 void onItemLongClick(T info);
		 void onLoadStop();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// attribute
	private List<T> listInfo;
	private Map<String, List<T>> groups = new HashMap<String, List<T>>();
	/**
	 * Section letters in the order of configureTexts; each one has a non-empty list in groups, and
	 * group positions in the list view index into this list.
	 */
	private List<String> groupLetters = new ArrayList<String>();

	private ContactsAdapter adapter;
	private ExpandableListView listView;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// contacts side bar
	private String[] texts;
	private TextView text;
	private ContactsSideBar sideBar;
	private OnItemClickListener<T> onItemClickListener;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor
	public Contacts(Context context) {
		super(context);
		init();
	}

	public Contacts(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// initialization
	private void init() {
		// Order matters: the listeners need the views from initView, and initInfo gives the side
		// bar its letters before any list is shown.
		initView(); // view first
		initLintener(); // lintener second
		initInfo();// set Info third
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.contacts, this);
		listView = configureListView((ExpandableListView) findViewById(R.id.contacts_list_view));
		sideBar = configureSideBar((ContactsSideBar) findViewById(R.id.contacts_side_bar));
		text = configureTextView((TextView) findViewById(R.id.contacts_text));
	}

	private void initLintener() {
		sideBar.setOnLetterTouchListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private void initInfo() {
		// Letters are read once here; handleInfo uses this array for every regrouping.
		texts = configureTexts();
		sideBar.setTexts(texts);
		adapter = new ContactsAdapter();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// action
	public void showItem(final List<T> list) {
		// The caller's list is kept by reference, so notifyDataSetChanged regroups whatever that
		// list holds at the time.
		listInfo = list;
		handleInfo(list);
	}
	
	@SuppressWarnings("all")
	public List<T> getListInfo() {
		return listInfo;
	}

	@SuppressWarnings("all")
	private void handleInfo(final List<T> list) {
		
		// The worker sorts a copy of the list into new sections, which the Handler puts in place of
		// the shown ones, so neither thread reads what the other is changing.
		final List<T> items = new ArrayList<T>(list);
		final Map<String, List<T>> newGroups = new HashMap<String, List<T>>();
		final List<String> newGroupLetters = new ArrayList<String>();
		// A Handler created without a Looper argument posts to the calling thread's Looper, so
		// handleInfo must be called from a thread that has one, normally the main thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					groups = newGroups;
					groupLetters = newGroupLetters;
					listView.setAdapter(adapter);
					listView.setClickable(true);
					// Needs a listener from setOnItemClickListener. The call comes last, so the
					// new sections are already shown when it runs.
					onItemClickListener.onLoadStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Clicks are off while the worker runs; the Handler turns them back on.
		listView.setClickable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Letters are the outer loop and items the inner one, so sections follow the order
				// of texts, and items keep their list order inside each section. Items whose first
				// head char matches no letter appear nowhere. Example: texts {A, B} with items
				// whose head chars are ZH, BA, AN, BO gives A:[AN] and B:[BA, BO], and ZH is
				// dropped.
				for (int i = 0; i < texts.length; i++) {
					for (T t : items) {
						String letter = texts[i];
						try {
							// The comparison is case-sensitive string equality, and checkAttribute
							// runs once per letter for every item. An exception for one item only
							// skips that item for this letter.
							if (letter.equals(StringHelper.getPinYinHeadChar(checkAttribute(t)).substring(0, 1))) {
								// The first match creates the section and its list together, so
								// every entry in groupLetters has a list in groups.
								if (!newGroups.containsKey(texts[i])) {
									newGroupLetters.add(letter);
									newGroups.put(letter, new ArrayList<T>());
								}
								newGroups.get(letter).add(t);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Hands control back to the Handler's thread once the new sections are filled.
				handler.sendEmptyMessage(0);

			}
		}).start();
	}

	public void notifyDataSetChanged() {
		// Needs showItem to have run first, so that listInfo is set.
		handleInfo(listInfo);
	}

	public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// sub class
	class ContactsAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groupLetters.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Safe to look up, because groupLetters and groups are always filled as a pair.
			return groups.get(groupLetters.get(groupPosition)).size();
		}

		/**
		 * getGroup and getChild return null and every id is 0; getChildView and onChildClick fetch
		 * items from groups directly instead.
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Any group drawn collapsed is expanded right away, so sections do not stay collapsed.
			if (!isExpanded) {
				listView.expandGroup(groupPosition);
			}
			return configureGroupView(groupPosition, isExpanded, convertView, parent, groupLetters.get(groupPosition));
		}

		@SuppressWarnings("all")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			return configureChildView(groupPosition, childPosition, isLastChild, convertView, parent, onItemClickListener, groups.get(groupLetters.get(groupPosition)).get(childPosition));
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns false, so long presses are not consumed, and the listener's onItemLongClick is
		// not called from here.
		return false;
	}

	@SuppressWarnings("all")
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		onItemClickListener.onItemClick(groups.get(groupLetters.get(groupPosition)).get(childPosition));
		// Returns false, so the list view still does its own click handling after the listener
		// runs.
		return false;
	}

	@Override
	public void onActionUp() {
		// Hides the letter overlay that onLetterTouch made visible.
		text.setVisibility(View.GONE);
	}

	@Override
	public void onLetterTouch(String letter, int position) {
		text.setVisibility(View.VISIBLE);
		text.setText(letter);
		// A letter with no section only updates the overlay; otherwise the list jumps to that
		// section's index. Example: with sections [A, C], touching C selects group 1 and touching
		// B moves nothing.
		if (groupLetters.contains(letter)) {
			listView.setSelectedGroup(groupLetters.indexOf(letter));
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// configuration
	@SuppressWarnings("all")
	public abstract View configureChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, OnItemClickListener<T> onItemClickListener, T info);
	public abstract View configureGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, String str);
	public abstract ExpandableListView configureListView(ExpandableListView listView);
	public abstract ContactsSideBar configureSideBar(ContactsSideBar sideBar);
	public abstract String[] configureTexts();
	public abstract TextView configureTextView(TextView textView);
	public abstract String checkAttribute (T t);
}
