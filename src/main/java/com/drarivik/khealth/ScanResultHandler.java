/*
 * Updates CaptureActivity's screens from a lookup outcome carried in msg.arg1; msg.what is not
 * read. One value fills the product view from the first entry of resultList, one shows the
 * not-checked view and one the network-failure view. Each of the three also sets scanState, and
 * any other arg1 changes nothing.
 */
package com.drarivik.khealth;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarivik.khealth.data.ImageLoader;
import com.drarivik.khealth.data.NewsItem;

final class ScanResultHandler
  extends Handler
{
  final CaptureActivity activity;
  
  ScanResultHandler(CaptureActivity captureActivity)
  {
    this.activity = captureActivity;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.arg1)
    {
    default: 
      return;
    case 12: 
      CaptureActivity.showProductInfoView(this.activity);
      // resultList must hold at least one entry here, and entry 0 is the product that is shown.
      NewsItem item = (NewsItem)this.activity.resultList.get(0);
      ImageLoader imageLoader = new ImageLoader();
      ProductImageSetter setter = new ProductImageSetter(this);
      // The loader gets the item's image value and a setter bound to this handler; if it returns
      // null, the default product picture is shown.
      Bitmap bitmap = imageLoader.load(item.getImage(), setter);
      if (bitmap != null) {
        this.activity.imgIcon.setImageBitmap(bitmap);
      } else {
        this.activity.imgIcon.setImageResource(R.drawable.ic_product_default);
      }
      this.activity.productNameText.setText(item.getTitle());
      String value = item.getBrand();
      // An empty brand puts the not-have-manufacturer text into the manufacturer format string. An
      // empty hash likewise falls back to the no-harm description.
      if ("".equals(value)) {
        this.activity.manufacturerText.setText(
          this.activity.getString(R.string.manufacturer, 
          this.activity.getString(R.string.not_have_manufacturer)));
      } else {
        this.activity.manufacturerText.setText(this.activity.getString(R.string.manufacturer, 
          value));
      }
      if ("".equals(item.getHash()))
      {
        this.activity.harmText.setText(this.activity
            .getString(R.string.harm_description_no));
      }
      else
      {
        this.activity.harmText.setText(item.getHash());
      }
      value = item.getType();
      // Only type "1" shows the unsafe mark; null or any other value hides it with GONE.
      if ((value != null) && ("1".equals(value))) {
        this.activity.findViewById(R.id.unsafe_mark).setVisibility(View.VISIBLE);
      } else {
        this.activity.findViewById(R.id.unsafe_mark).setVisibility(View.GONE);
      }
      // With one entry or fewer, the no-event text takes the list's place. Otherwise a fresh
      // HealthItemAdapter is built and set on every call.
      if (this.activity.resultList.size() <= 1)
      {
        this.activity.noEventText.setVisibility(View.VISIBLE);
        this.activity.unsafeProductList.setVisibility(View.GONE);
      }
      else
      {
        this.activity.noEventText.setVisibility(View.GONE);
        this.activity.unsafeProductList.setVisibility(View.VISIBLE);
        this.activity.scanHelper = new HealthItemAdapter(this.activity, this.activity);
        this.activity.unsafeProductList.setAdapter(this.activity.scanHelper);
      }
      this.activity.scanState = 2;
      return;
    case 10: 
      CaptureActivity.showNotCheckView(this.activity);
      this.activity.scanState = 1;
      return;
    case 24: 
      CaptureActivity.showNetFailView(this.activity);
      this.activity.scanState = 2;
      return;
    }
  }
}
