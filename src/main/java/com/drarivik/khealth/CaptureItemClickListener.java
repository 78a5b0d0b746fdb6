package com.drarivik.khealth;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.khealth.data.NewsItem;

final class CaptureItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CaptureActivity activity;
  
  CaptureItemClickListener(CaptureActivity paramCaptureActivity)
  {
    this.activity = paramCaptureActivity;
  }
  
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("detail_page_id", ((NewsItem)this.activity.resultList.get(paramInt + 1)).getId());
    localIntent.setClass(this.activity, DetailActivity.class);
    this.activity.startActivityForResult(localIntent, 0);
  }
}
