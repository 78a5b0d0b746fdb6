/*
 * Shows the list of product categories fetched from the service's type list. onCreate wires the
 * title bar and the list, then starts one HttpContentLoader request tagged "typelist". The retry
 * views in onClick repeat that same request. CategoryHandler, the two callbacks and the item click
 * listener each receive this activity, and the static helpers give them access to its flags and
 * icons.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.khealth.data.ErrorCallback;
import com.drarivik.khealth.data.HttpContentLoader;
import com.drarivik.khealth.data.ResultCallback;

import java.util.List;

public class CategoryActivity extends Activity implements View.OnClickListener {
  private final String typeListUrl = "http://health-api.example/sccs/d/j/typelist.json";
  private HttpContentLoader httpLoader;
  CategoryAdapter adapter;
  List categoryList;
  ListView listView;
  Handler handler;
  boolean firstLoad = true;
  boolean isLoadingMore = false;
  private ErrorCallback successCallback;
  private ResultCallback failCallback;
  boolean needsRefresh = true;
  
  public CategoryActivity() {
    handler = new CategoryHandler(this);
  }

  /**
   * Maps a service type id to its icon drawable. Ids 1 to 5 and 7 to 11 have icons; 6 and every
   * other id return 0, which callers must treat as no icon. Example: getCategoryIcon(9) returns
   * R.drawable.haixian.
   */
  static int getCategoryIcon(int typeId) {
    int icon = 0;
    switch (typeId) {
    case 1:
      icon = R.drawable.society;
      break;
    case 2:
      icon = R.drawable.nature;
      break;
    case 3:
      icon = R.drawable.zhushi;
      break;
    case 4:
      icon = R.drawable.fushi;
      break;
    case 5:
      icon = R.drawable.lingshi;
      break;
    case 7:
      icon = R.drawable.baojianpin;
      break;
    case 8:
      icon = R.drawable.other;
      break;
    case 9:
      icon = R.drawable.haixian;
      break;
    case 10:
      icon = R.drawable.douzhipin;
      break;
    case 11:
      icon = R.drawable.dan;
      break;
    default:
      break;
    }
    return icon;
  }

  /**
   * Clears the flag on the given activity and always returns false; clearNeedsRefresh below does
   * the same for needsRefresh.
   */
  static boolean clearFirstLoad(CategoryActivity activity) {
    activity.firstLoad = false;
    return false;
  }

  static boolean clearNeedsRefresh(CategoryActivity activity) {
    activity.needsRefresh = false;
    return false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.title_left_icon:
      finish();
      break;
    case R.id.health_fail_imageview:
    case R.id.health_fail1:
    case R.id.health_fail2:
      httpLoader.load(typeListUrl, "typelist", failCallback,
          successCallback);
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.category_layout);
    ((TextView) findViewById(R.id.title_text))
        .setText(R.string.category_title);
    TextView backButton = (TextView) findViewById(R.id.title_left_icon);
    backButton.setBackgroundResource(R.drawable.back_selector);
    backButton.setText(R.string.back);
    backButton.setTextColor(Color.WHITE);
    backButton.setOnClickListener(this);
    findViewById(R.id.title_right_icon).setVisibility(View.INVISIBLE);
    listView = (ListView) findViewById(R.id.category_list_layout);
    listView.setOnItemClickListener(new CategoryItemClickListener(this));
    // The ErrorCallback field holds a CategoryFailureListener and the ResultCallback field a
    // CategoryDataListener. load takes the ResultCallback first, both here and on retry.
    this.successCallback = new CategoryFailureListener(this);
    this.failCallback = new CategoryDataListener(this);
    this.httpLoader = new HttpContentLoader(this);
    this.httpLoader.load(typeListUrl, "typelist", failCallback,
        successCallback);
  }
}
