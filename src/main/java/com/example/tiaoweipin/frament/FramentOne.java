/*
 * Builds a home screen as a fragment: a list that loads more rows on scroll, topped by a header
 * with a banner pager and its dots, a shortcut grid, an exclusive offer, special and group-buy
 * slots, a brand grid and today's order. onActivityCreated binds the header views and listeners,
 * then requests the first index page, whose reply goes to results. results fills the shared lists,
 * builds the banners with getview and records page and pagej. Scrolling to the end requests the
 * next page through gengduoreResults, which appends more paired rows to recommendsList while page
 * does not exceed pagej. A Handler and a runnable step the banner every 2000 ms between onResume
 * and onStop, and onResume also reloads today's order for the stored uid.
 */
package com.example.tiaoweipin.frament;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.BrandsDTO;
import com.example.tiaoweipin.Dto.New_priceDTO;
import com.example.tiaoweipin.Dto.PinPaiInfor;
import com.example.tiaoweipin.Dto.RecommendsDTO;
import com.example.tiaoweipin.Dto.RecommendsDTODouble;
import com.example.tiaoweipin.Dto.ShouyeBannerBean;
import com.example.tiaoweipin.Dto.TeJiaDTO;
import com.example.tiaoweipin.Dto.TuanGouDTO;
import com.example.tiaoweipin.Dto.ZhangshangzhuangxiangDTO;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.MainTypeAdapter;
import com.example.tiaoweipin.adapter.PinPaiGridViewAdapter;
import com.example.tiaoweipin.adapter.TuijianGridViewAdapter;
import com.example.tiaoweipin.adapter.WelComeActivity_adapter;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.example.tiaoweipin.ui.ActivityThree;
import com.example.tiaoweipin.ui.AddOrderActivity;
import com.example.tiaoweipin.ui.IConsultingActivity;
import com.example.tiaoweipin.ui.LoginActivity;
import com.example.tiaoweipin.ui.NewPinActivity;
import com.example.tiaoweipin.ui.PalmActivity;
import com.example.tiaoweipin.ui.PinPaiclassActivity;
import com.example.tiaoweipin.ui.QRCodeActivity;
import com.example.tiaoweipin.ui.SouSuoListActivity;
import com.example.tiaoweipin.ui.TeJiaActivity;
import com.example.tiaoweipin.ui.TuanGouSPActivity;
import com.example.tiaoweipin.ui.WebViewActivity;
import com.example.tiaoweipin.utils.MyGridView;
import com.example.tiaoweipin.utils.UtilPage;
import com.belrivel.app.pullrefresh.PullToRefreshBase;
import com.belrivel.app.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrivel.app.pullrefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the listener for several of its own header views, so onClick dispatches on view
 * id. Its lists are filled by the two network callbacks held in the fields results and
 * gengduoreResults.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)//表示SDK API 11 以上的用这个
public class FramentOne extends Fragment implements OnClickListener{
	
	ViewPager viewPager;
	private UtilPage utilPage = new UtilPage();
	/**
	 * Banner entries from the pics array. getview builds one page and one dot per entry, and the
	 * runnable and setimageview_dian use its size as the length of the cycle.
	 */
	List<ShouyeBannerBean> list = new ArrayList<ShouyeBannerBean>();
	/**
	 * viewTeJia and viewTuanGou show one header slot per entry, reading picurl from the first
	 * three and the first four entries respectively.
	 */
	List<TeJiaDTO> tejiaList = new ArrayList<TeJiaDTO>();
	List<TuanGouDTO> tuanGouList = new ArrayList<TuanGouDTO>();
	List<ZhangshangzhuangxiangDTO> zhanshangZhangshangzhuangxiangList = new ArrayList<ZhangshangzhuangxiangDTO>();
	List<New_priceDTO> new_pricesList = new ArrayList<New_priceDTO>();
	/**
	 * Brands kept in the order the brands array gives them; the brand grid's click position
	 * indexes straight into this list.
	 */
	List<BrandsDTO> brandsList = new ArrayList<BrandsDTO>();
	/**
	 * One entry per list row, each holding two products in its plain and 1-suffixed fields. The
	 * first load clears it, later pages append to it, and adapter renders it.
	 */
	List<RecommendsDTO> recommendsList = new ArrayList<RecommendsDTO>();
	List<RecommendsDTODouble> dTODoubleList = new ArrayList<RecommendsDTODouble>();
	
	/**
	 * Page number sent with the next index request; it starts at 1 and is replaced by the page
	 * field of each successful reply.
	 */
	String page = "1";
	/**
	 * Page bound from the reply's pagej; it stays null until the first successful load.
	 */
	String pagej;
	
	//一级界面
	TextView tv_one_sousuo;
	
	//header
	TextView tv_tuangou_gengduo;//拼团更多
	EditText title2_left;
	LinearLayout ln_tejia_1;
	LinearLayout ln_tejia_2;
	LinearLayout ln_tejia_3;
	
	ImageView im_tejia_1;
	ImageView im_tejia_2;
	ImageView im_tejia_3;
	
	LinearLayout ln_tuangou_1;
	LinearLayout ln_tuangou_2;
	LinearLayout ln_tuangou_3;
	LinearLayout ln_tuangou_4;
	
	ImageView im_tuangou_1;
	ImageView im_tuangou_2;
	ImageView im_tuangou_3;
	ImageView im_tuangou_4;
	
	TextView tv_zhangshang_name;
	ImageView im_zhangshang_s_money;
	TextView tv_zhangshang_t_money;
	TextView tv_zhangshang_s_money;
	
	LinearLayout ln_new_1;
	
	
	LinearLayout ln_new_2;
	LinearLayout ln_new_3;
	LinearLayout ln_new_4;
	
	ImageView im_new_1;
	ImageView im_new_2;
	ImageView im_new_3;
	ImageView im_new_4;

	ImageView title2_right; 


	/**
	 * Container for the banner dots; getview empties and refills it.
	 */
	LinearLayout ll_dian;
	/**
	 * Dot views parallel to list. It is null until getview first runs, which onResume uses to tell
	 * whether the banner cycle can start.
	 */
	List<ImageView> imageList;
	
	private GridView gv_content;
	private ImageView iv_pic;
	private TextView tv_name,tv_money,tv_count;
	/**
	 * Panel shown in place of ln_new_1, carrying a message, when there is no order to show.
	 */
	private LinearLayout ln_new_01;
	
	private MyGridView pinpai_gridview;//品牌
	
	/**
	 * The ListView inside myscrollview; rows come from adapter, and the header is added above
	 * them.
	 */
	private ListView listview;   //PullToRefreshListView;
	
	private TextView tv_more,tv_pinpai_gengduo;//最新订单,品牌更多
	
	private TextView tv_show;
	
	
	private MainTypeAdapter mainTypeAdapter;
	
	private LinearLayout ln_zhuanxiang;
	private PullToRefreshListView myscrollview;
	
	/**
	 * Adapter over recommendsList; both callbacks change that list in place and then call
	 * notifyDataSetChanged.
	 */
	TuijianGridViewAdapter adapter;
	
	/**
	 * Screen width in pixels, read in onActivityCreated and used for the dot margins.
	 */
	private int screenWidth;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are not applied; the
		// view that ScaleScreenHelper.loadView returns is what the fragment shows.
		View oneView=inflater.inflate(R.layout.activity_frament_one,null);
		
		return MyApplication.ScaleScreenHelper.loadView((ViewGroup)oneView);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView is set here because onCreateView has already returned the root. Lookups through
		// getView search the fragment layout, while header views are looked up on header.
		myscrollview = (PullToRefreshListView) getView().findViewById(R.id.myscrollview);
		
		listview = myscrollview.getRefreshableView();
		listview.setDivider(null);
		
		/**
		 * 以上刷新
		 */
		
		/**
		 * header
		 */
		View header = MyApplication.ScaleScreenHelper.loadView((ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.include_frament_one, null));
		// The header goes in before setAdapter below, since older ListView versions throw if a
		// header is added after an adapter is set.
		listview.addHeaderView(header);
		
		DisplayMetrics metric=new DisplayMetrics();
        // widthPixels of the default display, e.g. 1080 on a 1080-pixel-wide screen, gives dot
        // margins of 1080/100 = 10 px in getview.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	    screenWidth= metric.widthPixels;
	    
	    tv_tuangou_gengduo = (TextView) header.findViewById(R.id.tv_tuangou_gengduo);
	    tv_tuangou_gengduo.setOnClickListener(this);
		
	    title2_left = (EditText) header.findViewById(R.id.title2_left);
		
		ln_tejia_1 = (LinearLayout) header.findViewById(R.id.ln_tejia_1);
		ln_tejia_2 = (LinearLayout) header.findViewById(R.id.ln_tejia_2);
		ln_tejia_3 = (LinearLayout) header.findViewById(R.id.ln_tejia_3);
		
		im_tejia_1 = (ImageView) header.findViewById(R.id.im_tejia_1);
		im_tejia_1.setOnClickListener(this);
		im_tejia_2 = (ImageView) header.findViewById(R.id.im_tejia_2);
		im_tejia_2.setOnClickListener(this);
		im_tejia_3 = (ImageView) header.findViewById(R.id.im_tejia_3);
		im_tejia_3.setOnClickListener(this);
		
		
		ln_tuangou_1 = (LinearLayout) header.findViewById(R.id.ln_tuangou_1);
		ln_tuangou_2 = (LinearLayout) header.findViewById(R.id.ln_tuangou_2);
		ln_tuangou_3 = (LinearLayout) header.findViewById(R.id.ln_tuangou_3);
		ln_tuangou_4 = (LinearLayout) header.findViewById(R.id.ln_tuangou_4);
		
		im_tuangou_1 = (ImageView) header.findViewById(R.id.im_tuangou_1);
		im_tuangou_1.setOnClickListener(this);
		im_tuangou_2 = (ImageView) header.findViewById(R.id.im_tuangou_2);
		im_tuangou_2.setOnClickListener(this);
		im_tuangou_3 = (ImageView) header.findViewById(R.id.im_tuangou_3);
		im_tuangou_3.setOnClickListener(this);
		im_tuangou_4 = (ImageView) header.findViewById(R.id.im_tuangou_4);
		im_tuangou_4.setOnClickListener(this);
		
		
		title2_right = (ImageView) getView().findViewById(R.id.title2_right);
		title2_right.setOnClickListener(this);
		
		im_zhangshang_s_money =  (ImageView) header.findViewById(R.id.im_zhangshang_s_money);
		tv_zhangshang_name = (TextView) header.findViewById(R.id.tv_zhangshang_name);
		tv_zhangshang_t_money = (TextView) header.findViewById(R.id.tv_zhangshang_t_money);
		tv_zhangshang_s_money = (TextView) header.findViewById(R.id.tv_zhangshang_s_money);
		// Draws this price with a line through it; results later hides this view with GONE.
		tv_zhangshang_s_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		ln_new_1 = (LinearLayout) header.findViewById(R.id.ln_new_1);
		
		
		
		viewPager = (ViewPager) header.findViewById(R.id.mViewPager); 
		ll_dian = (LinearLayout) header.findViewById(R.id.ll_dian);
		
		
		//品牌
		pinpai_gridview = (MyGridView) header.findViewById(R.id.pinpai_gridview);
		
		//专享
		ln_zhuanxiang = (LinearLayout) header.findViewById(R.id.ln_zhuanxiang);
		ln_zhuanxiang.setOnClickListener(this);
		
		// The brand "more" link has the id textView6, which onClick matches.
		tv_pinpai_gengduo = (TextView) header.findViewById(R.id.textView6);
		tv_pinpai_gengduo.setOnClickListener(this);
		
		
		/**
		 * 底部最新订单
		 */
		tv_one_sousuo = (TextView) getView().findViewById(R.id.tv_one_sousuo);
		
		adapter = new TuijianGridViewAdapter(getActivity(), recommendsList);
		listview.setAdapter(adapter);
		
		iv_pic = (ImageView) header.findViewById(R.id.iv_pic);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_money = (TextView) header.findViewById(R.id.tv_money);
		tv_count = (TextView) header.findViewById(R.id.tv_count);
		
		ln_new_01 = (LinearLayout) header.findViewById(R.id.ln_new_01);
		tv_show = (TextView) header.findViewById(R.id.tv_show);
		
		gv_content = (GridView) header.findViewById(R.id.gv_content);
		tv_more = (TextView) header.findViewById(R.id.tv_more);
		tv_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-empty stored uid counts as logged in; otherwise the login screen opens
				// instead.
				if(isLogin()){
					Intent payIntent = new Intent(getActivity(), AddOrderActivity.class);
					// The shortcut grid's last cell opens the same activity with order_id 2 and
					// flag 5; here they are 1 and 9. The static flag is set before startActivity,
					// so it is in place when the activity starts.
					payIntent.putExtra("order_id","1");
					flag = 9;
					startActivity(payIntent);
					
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		
		mainTypeAdapter = new MainTypeAdapter(getActivity());
		gv_content.setAdapter(mainTypeAdapter);
		gv_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the cell index in MainTypeAdapter, so cases 0 to 5 must follow that
				// adapter's cell order; any other position does nothing.
				switch (position) {
				case 0:
					//新品上架
					Intent intent3=new Intent(getActivity(), NewPinActivity.class);
					getActivity().startActivity(intent3);
					break;
				case 1:
					//拼团
					Intent intent1 = new Intent(getActivity(), TuanGouSPActivity.class);
					getActivity().startActivity(intent1);
					break;
				case 2:
					//特价
					Intent intent2 = new Intent(getActivity(), TeJiaActivity.class);
					getActivity().startActivity(intent2);
					break;
				case 3:
					//拨打电话
					Intent intent4 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100100"));
					startActivity(intent4);
					break;
				case 4:
					//一键定制
					Intent intent5=new Intent(getActivity(), IConsultingActivity.class);
					getActivity().startActivity(intent5);
					break;
				case 5:
					
					if(isLogin()){
						Intent payIntent = new Intent(getActivity(), AddOrderActivity.class);
						payIntent.putExtra("order_id","2");
						
						flag = 5;
						startActivity(payIntent);
						
					}else{
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
					break;
				default:
					break;
				}
			}
		});
		//品牌点击
		pinpai_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// An empty brand id shows a toast instead of opening the search list. position indexes
				// brandsList directly, so the grid must list brands in brandsList order.
				if (!brandsList.get(position).getId().equals("")&&brandsList.get(position).getId()!=null) {
					// The brand is passed as a PinPaiInfor that holds only its id, under the
					// sousuo_list extra.
					PinPaiInfor infor = new PinPaiInfor();
					infor.setId(brandsList.get(position).getId());
					Intent intent = new Intent(getActivity(), SouSuoListActivity.class);
					intent.putExtra("sousuo_list", infor);
					startActivity(intent);
				}else {
					Toast.makeText(getActivity(), "请检查网络连接", 300).show();
				}
				
			}
		});
		tv_one_sousuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ActivityThree.class);
				startActivity(intent);
			}
		});

		// Pull-down and pull-up gestures are off and only scroll loading is on, so
		// onPullUpToRefresh is the one callback this listener acts on.
		myscrollview.setPullRefreshEnabled(false);
		myscrollview.setPullLoadEnabled(false);
		myscrollview.setScrollLoadEnabled(true);
		myscrollview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					
					// page and pagej are strings from the last reply. E.g. page "2" with pagej "3"
					// requests page 2, while page "4" with pagej "3" shows the no-more-data toast
					// and ends loading.
					if (Integer.valueOf(page) <= Integer.valueOf(pagej)) {
						//再次刷新
						try {
							// gengduoreResults ends the loading in both its success and its error
							// path, so this branch does not call onPullUpRefreshComplete itself.
							ZsyHttp gengduoHttp = new ZsyHttp(null, HttpStatic.sendIndex(page), gengduoreResults);
							gengduoHttp.getZsyHttp();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else {
						
						Toast.makeText(getActivity(), "没有更多数据", 300).show();
						myscrollview.onPullUpRefreshComplete();
					}
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
					myscrollview.onPullUpRefreshComplete();
				}
			}
		});
		
		//第一次数据获取
		try {
			// The first request asks for page 1 and its reply goes to results; ZsyHttp gets the
			// activity here, while the later requests pass null.
			ZsyHttp first=new ZsyHttp(getActivity(), HttpStatic.sendIndex(page),results);
			first.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 特价显示
	 */
	public void viewTeJia(int listsize){
		// listsize decides how many of the three slots are visible and get a picture. Hidden slots
		// are INVISIBLE, so they keep their space. A size above 3 matches no branch and leaves the
		// slots unchanged.
		if (listsize==0) {
			ln_tejia_1.setVisibility(View.INVISIBLE);
			ln_tejia_2.setVisibility(View.INVISIBLE);
			ln_tejia_3.setVisibility(View.INVISIBLE);
		}else if (listsize==1) {
			ln_tejia_1.setVisibility(View.VISIBLE);
			ln_tejia_2.setVisibility(View.INVISIBLE);
			ln_tejia_3.setVisibility(View.INVISIBLE);
			// Each picture URL is HttpStatic.picurl followed by the item's own picurl, with
			// iic_launcher as the placeholder image.
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tejiaList.get(0).getPicurl(), im_tejia_1, R.drawable.iic_launcher);
		}else if (listsize==2) {
			ln_tejia_1.setVisibility(View.VISIBLE);
			ln_tejia_2.setVisibility(View.VISIBLE);
			ln_tejia_3.setVisibility(View.INVISIBLE);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tejiaList.get(0).getPicurl(), im_tejia_1, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tejiaList.get(1).getPicurl(), im_tejia_2, R.drawable.iic_launcher);
		}else if (listsize==3) {
			ln_tejia_1.setVisibility(View.VISIBLE);
			ln_tejia_2.setVisibility(View.VISIBLE);
			ln_tejia_3.setVisibility(View.VISIBLE);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tejiaList.get(0).getPicurl(), im_tejia_1, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tejiaList.get(1).getPicurl(), im_tejia_2, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tejiaList.get(2).getPicurl(), im_tejia_3, R.drawable.iic_launcher);
		}
	}
	/**
	 * 拼团
	 * @param listsize
	 */
	public void viewTuanGou(int listsize){
		// Same scheme as viewTeJia with four slots; a size above 4 changes nothing.
		if (listsize==0) {
			ln_tuangou_1.setVisibility(View.INVISIBLE);
			ln_tuangou_2.setVisibility(View.INVISIBLE);
			ln_tuangou_3.setVisibility(View.INVISIBLE);
			ln_tuangou_4.setVisibility(View.INVISIBLE);
		}else if (listsize==1) {
			ln_tuangou_1.setVisibility(View.VISIBLE);
			ln_tuangou_2.setVisibility(View.INVISIBLE);
			ln_tuangou_3.setVisibility(View.INVISIBLE);
			ln_tuangou_4.setVisibility(View.INVISIBLE);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(0).getPicurl(), im_tuangou_1, R.drawable.iic_launcher);
		}else if (listsize==2) {
			ln_tuangou_1.setVisibility(View.VISIBLE);
			ln_tuangou_2.setVisibility(View.VISIBLE);
			ln_tuangou_3.setVisibility(View.INVISIBLE);
			ln_tuangou_4.setVisibility(View.INVISIBLE);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(0).getPicurl(), im_tuangou_1, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(1).getPicurl(), im_tuangou_2, R.drawable.iic_launcher);
		}else if (listsize==3) {
			ln_tuangou_1.setVisibility(View.VISIBLE);
			ln_tuangou_2.setVisibility(View.VISIBLE);
			ln_tuangou_3.setVisibility(View.VISIBLE);
			ln_tuangou_4.setVisibility(View.INVISIBLE);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(0).getPicurl(), im_tuangou_1, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(1).getPicurl(), im_tuangou_2, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(2).getPicurl(), im_tuangou_3, R.drawable.iic_launcher);
		}else if (listsize==4) {
			ln_tuangou_1.setVisibility(View.VISIBLE);
			ln_tuangou_2.setVisibility(View.VISIBLE);
			ln_tuangou_3.setVisibility(View.VISIBLE);
			ln_tuangou_4.setVisibility(View.VISIBLE);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(0).getPicurl(), im_tuangou_1, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(1).getPicurl(), im_tuangou_2, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(2).getPicurl(), im_tuangou_3, R.drawable.iic_launcher);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+tuanGouList.get(3).getPicurl(), im_tuangou_4, R.drawable.iic_launcher);
		}
	}
	/**
	 * 新品
	 */
	public void viewNew(int listsize){
	}

	
	/**
	 * Banner page views, rebuilt on each getview call and handed to the pager adapter.
	 */
	List<View> viewsList;
	/**
	 * Needs list to hold the banners already. It builds one page and one dot per entry, sets a new
	 * pager adapter and queues the first banner step.
	 */
	public void getview(){
		viewsList=new ArrayList<View>();
		LayoutInflater inflater=LayoutInflater.from(getActivity());
		View view=null;
		ImageView pager;
		
		for (int i = 0; i < list.size(); i++) {
			
			
			view=inflater.inflate(R.layout.viewpager, null);
			View vp_im = view.findViewById(R.id.vp_im);
			// The link is stored in the view's tag under R.id.link, and the click handler reads it
			// back from the clicked view.
			vp_im.setTag(R.id.link,list.get(i).getLinkurl());
			vp_im.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();  
                    Bundle bundle = new Bundle();  
                    bundle.putString("linkurl", (String) v.getTag(R.id.link));
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), WebViewActivity.class);
                    getActivity().startActivity(intent);
					
				}});
			
			// The same vp_im view as above, now cast so the banner picture can be loaded into it.
			pager = (ImageView) view.findViewById(R.id.vp_im);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+list.get(i).getPicurl(), pager, R.drawable.iic_launcher);
			viewsList.add(view);
		}
		/**
		 * 向liner layout中添加信的滑点   
		 */
		ll_dian.removeAllViews();
		LinearLayout.LayoutParams lp = null;
		imageList=new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			
			lp.setMargins(screenWidth/100, screenWidth/100, screenWidth/100, screenWidth/100);
			imageView.setLayoutParams(lp);
			
			ll_dian.addView(imageView);
			imageList.add(imageView);
		}
		
		viewPager.setAdapter(new WelComeActivity_adapter(viewsList));
		handler.postDelayed(runnable, 2000);//每两秒执行一次runnable.
		
	}
	
	/**
	 * Index of the banner the pager was last moved to. Only the runnable changes it, and it is
	 * kept across stop and resume.
	 */
	int viewpager_flag = 0;
	/**
	 * Created along with the fragment, so it posts to the looper of the thread that constructs the
	 * fragment; onStop and onResume remove runnable from it.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Wraps to 0 after the last banner: with 3 banners the index runs 0, 1, 2, 0 and so
			// on.
			if(viewpager_flag == list.size()-1){
				viewpager_flag=0;
			}else {
				viewpager_flag++;
			}
			viewPager.setCurrentItem(viewpager_flag);
			// Reposts itself, so the cycle runs every 2000 ms until onStop removes it; onResume
			// starts it again.
			handler.postDelayed(runnable, 2000);
			// The dots are updated only here, from viewpager_flag.
			setimageview_dian(viewpager_flag);
		}
	};

	/**
	 * Marks the dot at location white and every other dot dark; imageList must hold at least
	 * list.size() entries, which getview ensures.
	 */
	public void setimageview_dian(int location){
		for (int j = 0; j < list.size(); j++) {
			if(location==j){
				imageList.get(j).setBackgroundResource(R.drawable.white_dot);
			}else{
				imageList.get(j).setBackgroundResource(R.drawable.dark_dot);
			}
		}
	}
	
	@Override
	public void onStop() {
		handler.removeCallbacks(runnable);
		super.onStop();
	}
	
	/**
	 * Set just before AddOrderActivity opens: 9 from the order link and 5 from the grid's last
	 * cell. Being static, it is shared by all instances.
	 */
	public static int flag=0;
	@Override
	public void onResume() {
		super.onResume();
		// Starts the banner step again that onStop removed, once getview has built the banners.
		handler.removeCallbacks(runnable);
		if (imageList != null) handler.postDelayed(runnable, 2000);
		// Today's orders are requested for the stored uid on every resume, so the order panel is
		// refreshed each time the fragment comes back.
		ZsyHttp httpp = new ZsyHttp(null, HttpStatic.getJinridingdan(MyApplication.MySharedPreferences.readUid()), new Results() {

			@Override
			public void Successful(String succ) {
				try {
					JSONObject object = new JSONObject(succ);
					System.out.println("object = " + object.toString());

					// message "1" carries order data. Each shop item of each order writes to the
					// same four views, so the last shop of the last order is the one left showing.
					if(object.getString("message").equals("1")){
						
						ln_new_1.setVisibility(View.VISIBLE);
						ln_new_01.setVisibility(View.GONE);
						
						
						JSONArray jsonArray = object.getJSONArray("orders");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONArray jsonArray2 = jsonArray.getJSONObject(i)
									.getJSONArray("Order_shops");

							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject item2 = jsonArray2.getJSONObject(j);
								item2.optString("pid");
								String P_name = item2.optString("P_name");
								String P_picurl = item2.optString("P_picurl");
								String P_num = item2.optString("P_num");
								String P_price = item2.optString("P_price");
								
								MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+P_picurl,iv_pic,R.drawable.iic_launcher);
								tv_name.setText(P_name);
								tv_money.setText(P_price);
								tv_count.setText(P_num);
								
							}

						}
					}else {
						// Messages "2" and "3" hide the order row and show a text; any other
						// message only makes ln_new_1 invisible and leaves ln_new_01 as it was.
						if(object.getString("message").equals("2")){
							ln_new_1.setVisibility(View.GONE);
							ln_new_01.setVisibility(View.VISIBLE);
							tv_show.setText("还未登陆，暂无数据");
							
						}else if(object.getString("message").equals("3")){
							ln_new_1.setVisibility(View.GONE);
							ln_new_01.setVisibility(View.VISIBLE);
							tv_show.setText("暂无订单");
							
						}else {
							ln_new_1.setVisibility(View.INVISIBLE);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void Error(String error) {
				
			}
		});
		httpp.getZsyHttp();
		
	}
	
	
	//第一次数据获取
	Results results = new Results() {

		// Parses the first page. A missing key or a bad value throws into the outer catch, which
		// skips every later step, including getview and the adapter refresh.
		@Override
		public void Successful(String succ) {
			
			// Cleared first, so rows from an earlier reply are dropped; the banner, offer,
			// new-item and brand lists are not cleared and keep appending.
			recommendsList.clear();
			try {
				JSONObject object = new JSONObject(succ);
				
				// For message "2" only the toast is shown, and the display steps below then run
				// with the lists as they already are.
				if(object.getString("message").equals("2")){
					Toast.makeText(getActivity(), "网络连接失败", 300).show();
				}else {
					// Each pics entry needs linkurl and picurl; getString throws when either is
					// missing.
					JSONArray imgarray = object.getJSONArray("pics");
					for (int i = 0; i < imgarray.length(); i++) {
						JSONObject imgobject = imgarray.getJSONObject(i);
						ShouyeBannerBean bean = new ShouyeBannerBean();
						bean.setLinkurl(imgobject.getString("linkurl"));
						bean.setPicurl(imgobject.getString("picurl"));
						list.add(bean);
					}
					JSONArray zhuanxiangArray = object.getJSONArray("Zhangshangzhuangxiang");
					for (int k = 0; k < zhuanxiangArray.length(); k++) {
						JSONObject zhuanxiangobject = zhuanxiangArray.getJSONObject(k);
						ZhangshangzhuangxiangDTO zhangshangzhuangxiangDTO = new ZhangshangzhuangxiangDTO();
						zhangshangzhuangxiangDTO.setId(zhuanxiangobject.getString("p_id"));
						zhangshangzhuangxiangDTO.setPicurl(zhuanxiangobject.getString("p_picurl"));
						zhangshangzhuangxiangDTO.setName(zhuanxiangobject.getString("p_name"));
						zhangshangzhuangxiangDTO.setPrice(zhuanxiangobject.getString("p_price"));
						zhangshangzhuangxiangDTO.setS_pirce(zhuanxiangobject.getString("Sc_pirce"));
						zhangshangzhuangxiangDTO.setUnit(zhuanxiangobject.getString("unit"));
						zhangshangzhuangxiangDTO.setRe_title(zhuanxiangobject.getString("re_title"));
						zhanshangZhangshangzhuangxiangList.add(zhangshangzhuangxiangDTO);
						
					}
					// The zone shows the first exclusive offer; an empty array leaves it as it is.
					if (!zhanshangZhangshangzhuangxiangList.isEmpty()) {
						MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl+zhanshangZhangshangzhuangxiangList.get(0).getPicurl(), im_zhangshang_s_money, R.drawable.iic_launcher);
						tv_zhangshang_name.setText(zhanshangZhangshangzhuangxiangList.get(0).getName()+" "+zhanshangZhangshangzhuangxiangList.get(0).getRe_title());
						tv_zhangshang_t_money.setText(zhanshangZhangshangzhuangxiangList.get(0).getPrice()+zhanshangZhangshangzhuangxiangList.get(0).getUnit());
					}
					tv_zhangshang_s_money.setVisibility(View.GONE);
					
					JSONArray newArray = object.getJSONArray("new_price");
					for (int l = 0; l < newArray.length(); l++) {
						JSONObject newobject = newArray.getJSONObject(l);
						New_priceDTO new_priceDTO = new New_priceDTO();
						new_priceDTO.setId(newobject.getString("n_type_id"));
						new_priceDTO.setPicurl(newobject.getString("N_picurl"));
						
						new_pricesList.add(new_priceDTO);
						
					}
					JSONArray brandArray = object.getJSONArray("brands");
					for (int m = 0; m < brandArray.length(); m++) {
						JSONObject brandsobject = brandArray.getJSONObject(m);
						BrandsDTO brandsDTO = new BrandsDTO();
						brandsDTO.setId(brandsobject.getString("b_id"));
						brandsDTO.setPicurl(brandsobject.getString("b_picurl"));
						// optString gives "" for a missing b_name, while b_id and b_picurl are
						// required and throw when missing.
						brandsDTO.setName(brandsobject.optString("b_name"));
						
						brandsList.add(brandsDTO);
					}
					//推荐 上下
					JSONArray recommendArray = object.getJSONArray("recommends");
					
					List<RecommendsDTO> zerolist = new ArrayList<RecommendsDTO>();
					List<RecommendsDTO> onelist = new ArrayList<RecommendsDTO>();
					// Recommendations are split by position: even indexes 0, 2, 4 go to onelist
					// and odd indexes 1, 3, 5 go to zerolist. With 5 items, onelist holds items 0,
					// 2 and 4 and zerolist holds items 1 and 3.
					for (int n = 0; n < recommendArray.length(); n++) {
						if((n+1)%2==0){
							JSONObject recommendobject = recommendArray.optJSONObject(n);
							
							RecommendsDTO recommendsDTO = new RecommendsDTO();
							recommendsDTO.setId(recommendobject.optString("p_id"));
							recommendsDTO.setPicurl(recommendobject.optString("p_picurl"));
							recommendsDTO.setSale(recommendobject.optString("p_sale"));
							recommendsDTO.setMark_price(recommendobject.optString("p_mark_price"));
							recommendsDTO.setName(recommendobject.optString("p_name"));
							recommendsDTO.setUnit(recommendobject.optString("unit"));
							recommendsDTO.setRe_title(recommendobject.optString("re_title"));
							zerolist.add(recommendsDTO);
						}else{
							JSONObject recommendobject = recommendArray.optJSONObject(n);
							
							RecommendsDTO recommendsDTO = new RecommendsDTO();
							recommendsDTO.setId(recommendobject.optString("p_id"));
							recommendsDTO.setPicurl(recommendobject.optString("p_picurl"));
							recommendsDTO.setSale(recommendobject.optString("p_sale"));
							recommendsDTO.setMark_price(recommendobject.optString("p_mark_price"));
							recommendsDTO.setName(recommendobject.optString("p_name"));
							recommendsDTO.setUnit(recommendobject.optString("unit"));
							recommendsDTO.setRe_title(recommendobject.optString("re_title"));
							onelist.add(recommendsDTO);
						}
					}
					
					// Each row pairs zerolist[i] into the plain setters and onelist[i] into the
					// "1" setters, and the row count follows onelist. With an odd count the last
					// row gets an empty zerolist entry, so it shows only its onelist product.
					if (zerolist.size() < onelist.size()) zerolist.add(new RecommendsDTO());
					// In the 5-item case zerolist is padded to 3 entries, giving rows of (1, 0),
					// (3, 2) and (empty, 4) as zerolist and onelist pairs.
					for (int i = 0; i < onelist.size(); i++) {
						RecommendsDTO recommendsDTO = new RecommendsDTO();
						try {
							recommendsDTO.setId(zerolist.get(i).getId());
							recommendsDTO.setId1(onelist.get(i).getId());
							
							recommendsDTO.setMark_price(zerolist.get(i).getMark_price());
							recommendsDTO.setMark_price1(onelist.get(i).getMark_price());
							
							recommendsDTO.setName(zerolist.get(i).getName());
							recommendsDTO.setName1(onelist.get(i).getName());
							
							recommendsDTO.setPicurl(zerolist.get(i).getPicurl());
							recommendsDTO.setPicurl1(onelist.get(i).getPicurl());
							
							recommendsDTO.setSale(zerolist.get(i).getSale());
							recommendsDTO.setSale1(onelist.get(i).getSale());
							
							recommendsDTO.setUnit(zerolist.get(i).getUnit());
							recommendsDTO.setUnit1(onelist.get(i).getUnit());
							
							recommendsDTO.setRe_title(zerolist.get(i).getRe_title());
							recommendsDTO.setRe_title1(onelist.get(i).getRe_title());
						} catch (Exception e) {
						}
						recommendsList.add(recommendsDTO);
					}
					/**
					 * 页面控制
					 */
					
					page = object.getString("page");
					pagej=object.getString("pagej");
				}
				// Also runs after a failure reply, rebuilding the banner from whatever list
				// already holds.
				getview();
				/**
				 * 展示view
				 */
				viewTeJia(tejiaList.size());
				viewTuanGou(tuanGouList.size());
				viewNew(new_pricesList.size());
				
				/**
				 * 品牌显示
				 */
				pinpai_gridview.setAdapter(new PinPaiGridViewAdapter(getActivity(), brandsList));
				// Shows the rows built above.
				adapter.notifyDataSetChanged();
				/**
				 * 延迟
				 */
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
						case 1:
						case 2:
							sendEmptyMessageDelayed(msg.what + 1, 100);
							break;
						}
					};
				};

				handler.sendEmptyMessageDelayed(0, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		

		@Override
		public void Error(String error) {
			// Only a toast: the lists and page stay as they were, and pagej stays null if no
			// earlier load succeeded.
			Toast.makeText(getActivity(), "请检测网络设置", 300).show();
		}
	};
		
	
	//刷新其他
	Results gengduoreResults = new Results() {
		
		@SuppressLint("ShowToast") 
		@Override
		public void Successful(String succ) {
			
			try {
				JSONObject object = new JSONObject(succ);
				if(object.getString("message").equals("2")){
					Toast.makeText(getActivity(), "网络连接失败", 300).show();
				}else {
					// optJSONArray gives null when recommends is missing, which ends in the outer
					// catch; the loading still ends below.
					JSONArray recommendArray = object.optJSONArray("recommends");
					List<RecommendsDTO> zerolist = new ArrayList<RecommendsDTO>();
					List<RecommendsDTO> onelist = new ArrayList<RecommendsDTO>();
					for (int n = 0; n < recommendArray.length(); n++) {
						if((n+1)%2==0){
							JSONObject recommendobject = recommendArray.optJSONObject(n);
							
							RecommendsDTO recommendsDTO = new RecommendsDTO();
							recommendsDTO.setId(recommendobject.optString("p_id"));
							recommendsDTO.setPicurl(recommendobject.optString("p_picurl"));
							recommendsDTO.setSale(recommendobject.optString("p_sale"));
							recommendsDTO.setMark_price(recommendobject.optString("p_mark_price"));
							recommendsDTO.setName(recommendobject.optString("p_name"));
							recommendsDTO.setUnit(recommendobject.optString("unit"));
							recommendsDTO.setRe_title(recommendobject.optString("re_title"));
							zerolist.add(recommendsDTO);
							
						}else{
							JSONObject recommendobject = recommendArray.optJSONObject(n);
							
							RecommendsDTO recommendsDTO = new RecommendsDTO();
							recommendsDTO.setId(recommendobject.optString("p_id"));
							recommendsDTO.setPicurl(recommendobject.optString("p_picurl"));
							recommendsDTO.setSale(recommendobject.optString("p_sale"));
							recommendsDTO.setMark_price(recommendobject.optString("p_mark_price"));
							recommendsDTO.setName(recommendobject.optString("p_name"));
							recommendsDTO.setUnit(recommendobject.optString("unit"));
							recommendsDTO.setRe_title(recommendobject.optString("re_title"));
							onelist.add(recommendsDTO);
						}
					}
					Log.e("zerolist.size()", zerolist.size()+"");
					Log.e("onelist.size()", onelist.size()+"");
					
					// The row count follows onelist with no padding. With 5 items the last row's
					// zerolist lookup throws, its catch fills the plain fields with empty strings,
					// and the row still shows its onelist product.
					for (int i = 0; i < onelist.size(); i++) {
						RecommendsDTO recommendsDTO = new RecommendsDTO();
						try {
							recommendsDTO.setId(zerolist.get(i).getId());
							recommendsDTO.setMark_price(zerolist.get(i).getMark_price());
							recommendsDTO.setName(zerolist.get(i).getName());
							recommendsDTO.setPicurl(zerolist.get(i).getPicurl());
							recommendsDTO.setSale(zerolist.get(i).getSale());
							recommendsDTO.setUnit(zerolist.get(i).getUnit());
							
							recommendsDTO.setRe_title(zerolist.get(i).getRe_title());
							
						} catch (Exception e) {
							e.printStackTrace();
							recommendsDTO.setId("");
							recommendsDTO.setMark_price("");
							recommendsDTO.setName("");
							recommendsDTO.setPicurl("");
							recommendsDTO.setSale("");
						}
						try {
							recommendsDTO.setId1(onelist.get(i).getId());
							recommendsDTO.setMark_price1(onelist.get(i).getMark_price());
							recommendsDTO.setName1(onelist.get(i).getName());
							recommendsDTO.setPicurl1(onelist.get(i).getPicurl());
							recommendsDTO.setSale1(onelist.get(i).getSale());
							recommendsDTO.setUnit1(onelist.get(i).getUnit());
							
							recommendsDTO.setRe_title1(onelist.get(i).getRe_title());
						} catch (Exception e) {
							e.printStackTrace();
							recommendsDTO.setId1("");
							recommendsDTO.setMark_price1("");
							recommendsDTO.setName1("");
							recommendsDTO.setPicurl1("");
							recommendsDTO.setSale1("");
							recommendsDTO.setUnit1("");
							
							recommendsDTO.setRe_title1("");
						}
						recommendsList.add(recommendsDTO);
					}
					
					// optString turns a missing page or pagej into an empty string, which the next
					// pull-up's Integer.valueOf rejects, ending the loading without a request.
					page = object.optString("page");
					pagej=object.optString("pagej");
					
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This runs outside the try, so loading ends after every successful call, whether or
			// not the reply parsed.
			myscrollview.onPullUpRefreshComplete();
		}
		
		@Override
		public void Error(String error) {
			Toast.makeText(getActivity(), "请检测网络设置", 300).show();
			// As after a reply, the loading ends, so the page can be asked for again.
			myscrollview.onPullUpRefreshComplete();
		}
	};
	/**
	 * Dispatches clicks on the header and the top bar by view id. Ids with no case here, such as
	 * the special and group-buy pictures, do nothing.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.title2_right:
				getActivity().startActivity(new Intent(getActivity(),QRCodeActivity.class));
				break;
			//品牌更多
			case R.id.textView6:
				Intent intents=new Intent(getActivity(), PinPaiclassActivity.class);
				startActivity(intents);
				break;
			//张上专享
			case R.id.ln_zhuanxiang:
				Intent zhuangIntent = new Intent(getActivity(), PalmActivity.class);
				startActivity(zhuangIntent);
				break;
			//拼团更多
			case R.id.tv_tuangou_gengduo:
				startActivity(new Intent(getActivity(), TuanGouSPActivity.class));
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * A user counts as logged in when the uid read from MyApplication's shared preferences is not
	 * an empty string.
	 */
	public boolean isLogin(){
		if(MyApplication.MySharedPreferences.readUid().equals("")){
			return false;
		}
		return true;
	}
}
