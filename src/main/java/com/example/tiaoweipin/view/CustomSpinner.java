/*
 * Abstract drop-down selector: a header shows the chosen item, and tapping the widget toggles a
 * PopupWindow holding one text row per item added with createItem. Each row's TextView carries its
 * item as tag. Tapping a row copies that item into the header text (through setEnableItemName) and
 * the header tag, closes the popup, and then tells the OnSpinnerClickListener. getCurrent and
 * getString read the header back. The constructor builds the header views, the click toggle and
 * the popup list in that order; createItem needs the list from initPopupWindow.
 */
package com.example.tiaoweipin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.tiaoweipin.R;

import java.util.List;

/**
 * 自定义Spinner
 * 
 * 
 */
public abstract class CustomSpinner<T> extends LinearLayout implements View.OnClickListener {
	/****************************************************************************************************************************************/
	// 点击监听器
	public interface OnSpinnerClickListener<T> {
		/** 展开 */
		void onShow();

		/** 点击 */
		void onItemClick(T info);
	}

	/****************************************************************************************************************************************/
	// 标签和列表背景
	private View header;
	private TextView headerText;
	private LinearLayout list;

	/****************************************************************************************************************************************/
	// 展开窗口
	private PopupWindow popupWindow;

	/****************************************************************************************************************************************/
	// 监听器
	private OnSpinnerClickListener<T> onItemClickListener;

	/****************************************************************************************************************************************/
	// 构造
	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		initListener();
		initPopupWindow();
	}

	/****************************************************************************************************************************************/
	// 外部调用接口
	// 创建每一条目
	public void createItem(List<T> arrayT) {

		// Appends after any rows already present; call ClearSpinner first to replace them.
		for (T t : arrayT) {
			createItem(t);
		}
	}

	public void createItem(T t) {
		// 条目
		View item = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_popup_item, null);
		TextView nameText = (TextView) item.findViewById(R.id.custom_spinner_popup_item_text);
		// 标签名
		nameText.setText(setEnableItemName(t));
		// 监听器
		nameText.setOnClickListener(this);
		// The item is stored as the row's tag, so onClick and setDefault get it back without
		// keeping a separate list.
		nameText.setTag(t);
		list.addView(item);
	}

	@SuppressWarnings("all")
	@Override
	public void onClick(View v) {
		// v is the row TextView whose listener was set in createItem, so this lookup returns v
		// itself, and info is the same object as v.getTag().
		TextView nameText = (TextView) v.findViewById(R.id.custom_spinner_popup_item_text);

		// 当前选择的标签
		T info = (T) nameText.getTag();
		setSelect(info);

		// 响应监听器
		if (onItemClickListener != null) {
			// Called after setSelect, so getCurrent already returns the chosen item inside
			// onItemClick.
			onItemClickListener.onItemClick((T) v.getTag());
		}
	}

	/**
	 * 设定默认
	 * 
	 * @param num
	 */
	@SuppressWarnings("all")
	public void setDefault(int num) {

		// 默认选择的标签
		T info = (T) ((TextView) list.getChildAt(num).findViewById(R.id.custom_spinner_popup_item_text)).getTag();
		// Sets the header without opening the popup or notifying the listener. num must be a row
		// index below the number of items added, since getChildAt returns null otherwise.
		setHeader(info);

	}

	// 外部获得当前选择信息
	@SuppressWarnings("unchecked")
	public T getCurrent() {
		return (T) headerText.getTag();
	}

	// 展开选择窗口
	public void show() {
		View cursor = this.cursorView;
		if (cursorView == null) {
			cursor = header;
		}
		// The popup takes the anchor's width, which is only known once the anchor has been laid
		// out. When cursorView is set, it replaces the header as the anchor.
		popupWindow.setWidth(cursor.getWidth());
		popupWindow.showAsDropDown(cursor);
	}

	private View cursorView;

	public void setCursorView(View view) {
		cursorView = view;
	}

	// 关闭选择窗口
	public void dismiss() {
		popupWindow.dismiss();
	}

	/****************************************************************************************************************************************/
	// 内部调用接口
	// 做出选择
	private void setSelect(T t) {
		setHeader(t);
		windowOnOff();
	}

	// 设定当前信息
	private void setHeader(T t) {
		headerText.setText(setEnableItemName(t));
		headerText.setTag(t);
	}

	// 开启，关闭选择窗口
	private void windowOnOff() {
		// onShow fires only when opening, before the popup appears. A row click always arrives
		// while the popup is open, so it takes the closing branch.
		if (popupWindow.isShowing()) {
			dismiss();
		} else {
			if (onItemClickListener != null) {
				onItemClickListener.onShow();
			}
			show();
		}
	}

	// 外部设置监听器
	public void setOnItemClickListener(OnSpinnerClickListener<T> listener) {
		onItemClickListener = listener;
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner, this);
		header = this.findViewById(R.id.widget_spinner_header);
		headerText = (TextView) findViewById(R.id.widget_spinner_header_text);

	}

	private void initListener() {
		// The toggle listens on the whole layout, not only on the header view.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("CustomSpinner", "onClick(View v)");
				windowOnOff();
			}
		});
	}

	private void initPopupWindow() {
		// 背景
		View popup = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_popup, null);
		list = (LinearLayout) popup.findViewById(R.id.widget_spinner_popup_list);
		// Sized to its content here; show() sets the width to match the anchor before each
		// display.
		popupWindow = new PopupWindow(popup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		// Not focusable, so key focus stays with the window behind the popup.
		popupWindow.setFocusable(false);
	}

	// 重写，初始化名称
	public abstract String setEnableItemName(T t);

	/****************************************************************************************************************************************/
	// 外部调用,清除标签
	public void ClearSpinner() {
		// Only the rows are removed; the header keeps its text and tag, so getCurrent can still
		// return an item that is no longer listed.
		list.removeAllViews();
	}

	/****************************************************************************************************************************************/
	// 获取显示控件内容
	public String getString() {
		return headerText.getText().toString().trim();
	}
}
