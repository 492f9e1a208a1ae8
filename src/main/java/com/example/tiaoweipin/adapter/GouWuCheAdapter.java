/*
 * Binds shopping-cart rows from a caller-owned list of GouWuCheDTO and sends user actions back to
 * the host through the GetNum callbacks. In normal mode the row's round icon shows selection, and
 * a tap asks the host to select the item. In edit mode the icon shows the delete flag, and a tap
 * asks the host to toggle it. Quantity changes from the text field and the plus and minus buttons
 * change the shared DTO in place, report through num, and are saved with DBOhelpe.updatagwc under
 * the stored user id. Every notifyDataSetChanged is followed by total, so the host can recompute.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.ui.ShangPinDetailsActivity;

import java.text.DecimalFormat;
import java.util.List;

public class GouWuCheAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference and changed in place by the quantity handlers, so the caller's list always
	 * holds the quantities the user entered.
	 */
	List<GouWuCheDTO>gouDto;
	/**
	 * Starts false. setEdit only stores the flag, so rows already on screen keep their old icons
	 * until getView runs again.
	 */
	boolean isEdit;
    GetNum getNum;
    LayoutInflater inflater;

	public GouWuCheAdapter(Context context, List<GouWuCheDTO> gouDto,GetNum getNum) {
		super();
		this.context = context;
		this.gouDto = gouDto;		
		this.getNum=getNum;
		inflater=LayoutInflater.from(context);

	}

	

	@Override
	public int getCount() {
		return gouDto.size();
	}

	@Override
	public Object getItem(int position) {
		return gouDto.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
	        // Inflated with no parent, then passed through loadView. The view that loadView
	        // returns becomes the row, and the holder is tagged on that view.
	        ViewGroup viewGroup =  (ViewGroup) inflater.inflate(R.layout.adapter_gwc, null);
	        convertView = MyApplication.ScaleScreenHelper.loadView(viewGroup);
			holder=new ViewHolder();
			holder.im_duoxuan=(ImageView)convertView.findViewById(R.id.im_duoxuan);
			
			holder.im_touxiang=(ImageView)convertView.findViewById(R.id.im_touxiang);
			holder.tv_gwc_name=(TextView)convertView.findViewById(R.id.tv_gwc_name);
			holder.im_gwc_jian=(ImageView)convertView.findViewById(R.id.im_gwc_jian);
			holder.im_gwc_jia=(ImageView)convertView.findViewById(R.id.im_gwc_jia);
			holder.tv_gwc_num=(EditText)convertView.findViewById(R.id.tv_gwc_num);
			holder.tv_gwc_money=(TextView)convertView.findViewById(R.id.tv_gwc_money);
			holder.tv_gwc_oldmey=(TextView)convertView.findViewById(R.id.tv_gwc_oldmey);
			holder.im_duoxuan_linear=(RelativeLayout)convertView.findViewById(R.id.im_duoxuan_linear);
			holder.manzeng_tv=(TextView)convertView.findViewById(R.id.manzeng_tv);
			holder.manjian_tv=(TextView)convertView.findViewById(R.id.manjian_tv);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		if (!isEdit) {
			// An item whose quantity is above its stock always shows the unselected icon, even if
			// it is flagged as chosen. For example, num 5 with housenum 3 shows xuan.
			if (gouDto.get(position).getNum()>gouDto.get(position).getHousenum()) {
				holder.im_duoxuan.setBackgroundResource(R.drawable.xuan);
			}else {
				holder.im_duoxuan.setBackgroundResource(gouDto.get(position).isIschoose()?R.drawable.dui3:R.drawable.xuan);
			}
			
		}else {
			holder.im_duoxuan.setBackgroundResource(gouDto.get(position).isDelete()?R.drawable.dui3:R.drawable.xuan);
		}
		// A null or empty image path falls back to the default picture. Otherwise the relative
		// path is appended to picurl.
		if (gouDto.get(position).getImaurl()!=null&&!"".equals(gouDto.get(position).getImaurl())) {
            MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl
    					+gouDto.get(position).getImaurl(),holder.im_touxiang);
		}else {
            MyApplication.UtilAsyncBitmap.get(HttpStatic.morenpicurl,holder.im_touxiang);
		}
		
		// Listeners are set again on every bind and replace the ones on a recycled row, so the
		// captured position and holder always match the item being shown.
		holder.im_touxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ShangPinDetailsActivity.class);
				intent.putExtra("sp_id",gouDto.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		holder.tv_gwc_name.setText(gouDto.get(position).getName()+" "+gouDto.get(position).getRe_title());
		
		holder.tv_gwc_num.setText(gouDto.get(position).getNum()+"");
		
		// Price text is the two-decimal amount followed by the unit. For example, money 12.5 with
		// unit u shows "12.50u".
		holder.tv_gwc_money.setText(doubleto2(gouDto.get(position).getMoney())+gouDto.get(position).getUnit());
		holder.tv_gwc_oldmey.setText(doubleto2(gouDto.get(position).getOldmoney())+gouDto.get(position).getUnit());
		holder.tv_gwc_oldmey.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_gwc_oldmey.setVisibility(View.GONE);
		
		// The adapter never flips the chosen or delete flags itself. The host must update the DTO
		// and call notifyDataSetChanged before the icon changes. Selecting requires housenum above
		// zero; otherwise a stock-shortage toast appears and the host is not called.
		holder.im_duoxuan_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEdit) {
					if (gouDto.get(position).getHousenum()>0) {
						getNum.ischoose(position, gouDto.get(position).getNum());
					}else {
						Toast.makeText(context, "库存不足!", Toast.LENGTH_SHORT).show();
					}
				}else {
					getNum.isDelete(position);
				}
				
			}
		});
		
		
		
		holder.tv_gwc_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                // Commits only when focus leaves the field and the text is one to nine digits, so
                // that it fits an int. Anything else leaves the stored quantity unchanged.
                if (!hasFocus) {
                    String sNum= holder.tv_gwc_num.getText().toString().trim();
                    boolean isNum = sNum.matches("^[0-9]{1,9}$");  //正则判断
                    if(isNum){
                        // Writes back the trimmed text, so " 12 " shows as "12". Leading zeros
                        // stay on screen: "007" is stored as 7 but still shows "007" until the row
                        // is bound again.
                        gouDto.get(position).setNum(Integer.parseInt(sNum));
                    	holder.tv_gwc_num.setText(sNum);
						// An exception thrown by the host's num is printed and swallowed, and the
						// database update below still runs.
						try {
							getNum.num(position, gouDto.get(position).getNum());
						} catch (Exception e) {
							e.printStackTrace();
						}
				           //更新操作    
						DBOhelpe.updatagwc(context, MyApplication.MySharedPreferences.readUid(), gouDto.get(position));
                    }
				}
			} 
		});
		 
		holder.im_gwc_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds one to the stored quantity, then updates the field, the host and the
				// database in the same order as the focus handler.
				int m=gouDto.get(position).getNum()+1;
				gouDto.get(position).setNum(m);
				holder.tv_gwc_num.setText(gouDto.get(position).getNum()+"");
				try {
					getNum.num(position, gouDto.get(position).getNum());
				} catch (Exception e) {
					e.printStackTrace();
				}
				DBOhelpe.updatagwc(context, MyApplication.MySharedPreferences.readUid(), gouDto.get(position));
			}
		});
		
		holder.im_gwc_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At a quantity of 1 or less the tap does nothing, so this button never takes the
				// quantity below 1. For example, 2 becomes 1, and further taps are ignored.
				if(gouDto.get(position).getNum()<=1){
				}else{
					int m=gouDto.get(position).getNum()-1;
					gouDto.get(position).setNum(m);
					holder.tv_gwc_num.setText(gouDto.get(position).getNum()+"");
					try {
						getNum.num(position, gouDto.get(position).getNum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					DBOhelpe.updatagwc(context, MyApplication.MySharedPreferences.readUid(), gouDto.get(position));
				}
			}
		});
		
		return convertView;
	}
	private class ViewHolder{
		ImageView im_duoxuan;
		ImageView im_touxiang;
		TextView tv_gwc_name;
		ImageView im_gwc_jian;
		ImageView im_gwc_jia;
		EditText tv_gwc_num;
		TextView tv_gwc_money;
		TextView tv_gwc_oldmey;
		RelativeLayout im_duoxuan_linear;
		TextView manzeng_tv;
		TextView manjian_tv;
	}

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
	/**
	 * A new DecimalFormat is made on each call. The pattern "0.00" always gives two decimals and
	 * at least one integer digit, using the default locale's symbols. For example, 0.5 gives
	 * "0.50" and 3 gives "3.00".
	 */
	public static String doubleto2(double d){
	    DecimalFormat df2=new DecimalFormat("0.00");
	    String s=df2.format(d); 
	    return s;
	}
	/**
	 * Callbacks the host supplies: ischoose and isDelete for icon taps, num after each quantity
	 * change, and total after each refresh.
	 */
	public interface GetNum {
		public void ischoose(int position,int num);
		public void isDelete(int position);
		public void num(int position,int num) throws Exception;
		public void total();
	}

	/**
	 * Runs total after the list refresh, so every redraw that the host or adapter requests also
	 * lets the host recompute its totals.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		getNum.total();
	}
	
}
