/*
 * Shows the detail page of one item, whose id comes from the intent extra "detail_page_id".
 * onCreate binds the fields, disables the four share buttons and requests the detail JSON with the
 * tag "sinfo". DetailHandler, the callbacks and the share listeners each receive this activity,
 * and the static methods switch between the content and failure views, add link rows and open a
 * share URL. Back, from the title arrow or the key, returns RESULT_OK to the caller.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarivik.khealth.data.NewsItem;
import com.drarivik.khealth.data.ErrorCallback;
import com.drarivik.khealth.data.HttpContentLoader;
import com.drarivik.khealth.data.ResultCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class DetailActivity extends Activity implements View.OnClickListener {
  private HttpContentLoader httpLoader;
  private ErrorCallback successCallback;
  private ResultCallback failCallback;
  private TextView leftIcon;
  private TextView titleText;
  private TextView rightIcon;
  private String detailUrlFormat;
  private String detailUrl;
  List<NewsItem> detailList;
  Handler handler;
  private final String onlyTextVersionKey = "only_text_version";
  ImageView imageView;
  TextView titleView;
  TextView categoryView;
  TextView brandView;
  TextView areaView;
  RatingBar levelBar;
  TextView dateView;
  TextView eventView;
  TextView harmView;
  TextView methodView;
  ImageView sinaButton;
  ImageView qqButton;
  ImageView mailButton;
  ImageView messageButton;
  ScrollView scrollView;
  LinearLayout bottomLayout;
  View failView;
  /**
   * One MATCH_PARENT instance passed to every addView call in showLinks, both for the link rows
   * and for their container.
   */
  LinearLayout.LayoutParams layoutParams;
  String shareUrl;
  String shareImageUrl;
  String shareText;
  
  public DetailActivity() {
    // One %d slot for the item id; id 42 gives .../sinfo-42.json.
    this.detailUrlFormat = "http://health-api.example/sccs/d/j/sinfo-%d.json";
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    handler = new DetailHandler(this);
  }

  /**
   * Encodes the text into the title query parameter of the share URL and opens it with an
   * ACTION_VIEW intent, so whatever handles that URL on the device opens it.
   */
  static void shareToTencentWeibo(DetailActivity activity, String text) {
    Uri uri = Uri.parse("http://v.t.qq.com/share/share.php?title=" + URLEncoder.encode(text));
    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }

  /**
   * showContent and showFailView are opposites: one shows the scroll view and the share bar and
   * hides the failure view, the other does the reverse.
   */
  static void showContent(DetailActivity activity) {
    activity.scrollView.setVisibility(View.VISIBLE);
    activity.bottomLayout.setVisibility(View.VISIBLE);
    activity.failView.setVisibility(View.GONE);
  }

  /**
   * Reads only the first NewsItem, so detailList must be non-empty. Each link is a HashMap
   * holding "title" and "url", and a null title throws on length(). Each call adds another
   * container under detail_addview. An empty link list still makes detail_link visible.
   */
  static void showLinks(DetailActivity activity) {
    activity.findViewById(R.id.detail_link).setVisibility(View.VISIBLE);
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.LEFT);
    // getItems() is read again on every pass and for each field. Each entry is cast to HashMap, so
    // any other element type throws ClassCastException.
    for (int i = 0; i < activity.detailList.get(0).getItems().size(); i++) {
      String title = (String) ((HashMap) activity.detailList.get(0).getItems().get(i)).get("title");
      String url = (String) ((HashMap) activity.detailList.get(0).getItems().get(i)).get("url");
      SpannableString text = new SpannableString(title);
      // All three spans cover the whole title. LinkMovementMethod is what routes taps to
      // UrlClickableSpan.
      text.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      text.setSpan(new UrlClickableSpan(activity, url), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.darkslateblue)), 0,
          title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      TextView linkView = new TextView(activity);
      linkView.setText(text);
      linkView.setMovementMethod(LinkMovementMethod.getInstance());
      linkView.setPadding(0, 0, 0, 10);
      linkView.setHorizontallyScrolling(true);
      layout.addView(linkView, activity.layoutParams);
    }
    ((RelativeLayout) activity.findViewById(R.id.detail_addview)).addView(layout, activity.layoutParams);
  }

  static void showFailView(DetailActivity activity) {
    activity.scrollView.setVisibility(View.GONE);
    activity.bottomLayout.setVisibility(View.GONE);
    activity.failView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.title_left_icon:
      // Returns RESULT_OK with an intent naming CaptureActivity, whose onActivityResult clears
      // hasSurface on that code when it started this screen for a result.
      setResult(RESULT_OK, new Intent(this, CaptureActivity.class));
      finish();
      break;
    case R.id.health_fail_imageview:
    case R.id.health_fail1:
    case R.id.health_fail2:
      // Retry repeats the same URL and tag with the same two callbacks.
      httpLoader.load(detailUrl, "sinfo", failCallback,
          successCallback);
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.detail_layout);
    leftIcon = ((TextView) findViewById(R.id.title_left_icon));
    titleText = ((TextView) findViewById(R.id.title_text));
    rightIcon = ((TextView) findViewById(R.id.title_right_icon));
    leftIcon.setBackgroundResource(R.drawable.back_selector);
    leftIcon.setText(R.string.back);
    titleText.setText(R.string.notice);
    rightIcon.setVisibility(View.GONE);
    scrollView = ((ScrollView) findViewById(R.id.detail_scroll_layout));
    bottomLayout = ((LinearLayout) findViewById(R.id.detail_bottom));
    failView = findViewById(R.id.detail_fail);
    titleView = ((TextView) findViewById(R.id.detail_title));
    categoryView = ((TextView) findViewById(R.id.detail_category));
    brandView = ((TextView) findViewById(R.id.detail_brand));
    areaView = ((TextView) findViewById(R.id.detail_area));
    levelBar = ((RatingBar) findViewById(R.id.detail_level_bar));
    dateView = ((TextView) findViewById(R.id.detail_date));
    imageView = ((ImageView) findViewById(R.id.detail_img));
    eventView = ((TextView) findViewById(R.id.detail_event_content));
    harmView = ((TextView) findViewById(R.id.detail_harm_content));
    methodView = ((TextView) findViewById(R.id.detail_method_content));
    sinaButton = ((ImageView) findViewById(R.id.detail_botom_sina));
    // Unlike CaptureActivity, this screen wires the retry views once, here in onCreate.
    findViewById(R.id.health_fail_imageview).setOnClickListener(this);
    findViewById(R.id.health_fail1).setOnClickListener(this);
    findViewById(R.id.health_fail2).setOnClickListener(this);
    leftIcon.setOnClickListener(this);
    // setOnClickListener makes a view clickable, so setClickable(false) has to follow it for each
    // share button. The buttons stay inert until something sets them clickable again.
    sinaButton.setOnClickListener(new WeiboShareListener(this));
    sinaButton.setClickable(false);
    qqButton = ((ImageView) findViewById(R.id.detail_botom_qq));
    qqButton.setOnClickListener(new TencentWeiboShareListener(this));
    qqButton.setClickable(false);
    mailButton = ((ImageView) findViewById(R.id.detail_botom_mail));
    mailButton.setOnClickListener(new DetailEmailShareListener(this));
    mailButton.setClickable(false);
    messageButton = ((ImageView) findViewById(R.id.detail_botom_message));
    messageButton.setOnClickListener(new DetailMessageShareListener(this));
    messageButton.setClickable(false);
    this.successCallback = new DetailFailureListener(this);
    this.failCallback = new DetailDataListener(this);
    // A missing extra gives id 0, so the request still goes out, as .../sinfo-0.json.
    this.detailUrl = String.format(
        this.detailUrlFormat,
        new Object[] { Integer.valueOf(getIntent().getIntExtra(
            "detail_page_id", 0)) });
    this.httpLoader = new HttpContentLoader(this);
    // Load receives the ResultCallback (DetailDataListener) before the ErrorCallback
    // (DetailFailureListener).
    this.httpLoader.load(detailUrl, "sinfo", failCallback, successCallback);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here with the same RESULT_OK as the title arrow, so the activity never
    // closes without a result.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      setResult(RESULT_OK, new Intent(this, CaptureActivity.class));
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
