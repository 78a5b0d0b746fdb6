/*
 * Opens DetailActivity for a tapped row of CaptureActivity's result list and waits for a result,
 * passing the chosen NewsItem's id as the detail_page_id extra.
 */
package com.drarivik.khealth;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.khealth.data.NewsItem;

final class CaptureItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CaptureActivity activity;
  
  CaptureItemClickListener(CaptureActivity captureActivity)
  {
    this.activity = captureActivity;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent = new Intent();
    // Row positions are one behind list indices: tapping position 0 reads resultList.get(1), so
    // resultList must hold at least position + 2 entries.
    intent.putExtra("detail_page_id", ((NewsItem)this.activity.resultList.get(position + 1)).getId());
    intent.setClass(this.activity, DetailActivity.class);
    this.activity.startActivityForResult(intent, 0);
  }
}
