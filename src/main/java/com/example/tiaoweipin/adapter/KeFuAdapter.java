/*
 * Shows customer-service entries, with each row giving the time, the question and the answer from
 * the KeFuDTO at that position. Rows are reused through a holder stored in the view tag, so the
 * three view lookups happen only when a row is first inflated.
 */
package com.example.tiaoweipin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiaoweipin.Dto.KeFuDTO;
import com.example.tiaoweipin.R;

import java.util.List;

public class KeFuAdapter extends BaseAdapter{
	Context context;
	List<KeFuDTO> kefuList;
	LayoutInflater inflater;

	public KeFuAdapter(Context context, List<KeFuDTO> kefuList) {
		super();
		this.context = context;
		this.kefuList = kefuList;

		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return kefuList.size();
	}

	@Override
	public Object getItem(int position) {
		return kefuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.adapter_kefu, null);
			holder=new ViewHolder();
			holder.tv_kefu_time=(TextView)convertView.findViewById(R.id.tv_kefu_time);
			holder.tv_kefu_wen=(TextView)convertView.findViewById(R.id.tv_kefu_wen);
			holder.tv_kefu_da=(TextView)convertView.findViewById(R.id.tv_kefu_da);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// All three texts are set on every bind, overwriting whatever a recycled row showed
		// before.
		holder.tv_kefu_time.setText(kefuList.get(position).getTime());
		holder.tv_kefu_wen.setText(kefuList.get(position).getProblem());
		holder.tv_kefu_da.setText(kefuList.get(position).getAnswer());
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_kefu_time;
		private TextView tv_kefu_wen;
		private TextView tv_kefu_da;
	}
}
