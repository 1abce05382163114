/*
 * Shows a fixed list built by BaoZhangAdapter. Tapping the row at position 1 opens a web page in
 * WebViewActivity. When the app-wide style in Constants.COLORID changes, changeStyle reapplies the
 * skin to the title bar and body. The helper methods restyle individual row views.
 */
package com.example.yatu.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralronia.android.util.Utils;
import com.example.yatu.Constants;
import com.example.yatu.R;
import com.example.yatu.adapter.BaoZhangAdapter;
import com.example.yatu.ui.BaseFragment;
import com.example.yatu.webview.WebViewActivity;

public class BaozhangFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private BaoZhangAdapter adapter;
	private ListView listview;
	

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.wsh_fg_baozhang, container, false);
  }

  /**
   * The list is looked up and wired here because the layout inflated in onCreateView already
   * exists at this point.
   */
  @Override
  public void onActivityCreated (Bundle savedInstanceState) {
  
    super.onActivityCreated(savedInstanceState);
    setPageTitle("保障");
    setPageBackButtonGone();
    
    
    listview = (ListView)findViewById(R.id.bz_list);
    listview.setOnItemClickListener(this);
    adapter = new BaoZhangAdapter(getActivity(),4);
    listview.setAdapter(adapter);

    disposeSubBlockLayouts();
    
    
  }


  /**
   * Has no body, so its calls from onActivityCreated and changeStyle currently do nothing.
   */
  private void disposeSubBlockLayouts () {
  }
  
  	  
  @Override
  public void onResume () {
  
    super.onResume();
  }

  @Override
  public void onPause () {
  
    super.onPause();
  }

  
  /**
   * Registers this fragment with BaseFragment on every call. It restyles only when the stored
   * style differs from Constants.COLORID, recording the new value first, so a repeated call with
   * an unchanged style skips the skin work.
   */
  @Override
  public void changeStyle () {

    BaseFragment.setFragment(this);

    if (getStyle() != Constants.COLORID) {

      setStyle(Constants.COLORID);

      disposeSubBlockLayouts();
      changeTitleSkin();

      changeSkin();

    }
  }

  /**
   * Applies the current style to a row's base_layout view.
   */
  public void itmtitleChangeSkin (View view) {

	  setNewStyles(view.findViewById(R.id.base_layout));
  }


  /**
   * Recolours the three divider views inside a single row.
   */
  public void itmChangeSkin (View view) {
	 
	  setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line1));
	  setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line2));
	  setNewBackgroudColor(view.findViewById(R.id.itm_stroe_line3));
   
  }


  public void changeSkin () {

	    
	    setBaseLayoutDrawable();
	    setNewBackgroudColor(findViewById(R.id.store_line1));
	    
  }


@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	// Only the row at position 1 reacts; taps on any other row are ignored.
	if(position==1){
		
			String act="act=apparticle&op=yatu&ar_id=56";
		String	tab_title = "常见问题";

	// act is a non-empty literal, so the query is always appended: the result is the shop
	// index.php address followed by "?act=apparticle&op=yatu&ar_id=56".
	String	defaultWebUrl = new StringBuilder("http://www.shop-site.example/shop/index.php").append(Utils.isEmpty(act) ? "" : "?" + act).toString();
	
		
	WebViewActivity.startNewActivity(getActivity(), defaultWebUrl, tab_title,"");
		   
		}

} 
 
}
