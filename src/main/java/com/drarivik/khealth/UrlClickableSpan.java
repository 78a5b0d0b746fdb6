/*
 * Clickable text span that opens its stored URL with ACTION_VIEW through DetailActivity and is
 * drawn in the paint's link color without an underline.
 */
package com.drarivik.khealth;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class UrlClickableSpan extends ClickableSpan {
    final DetailActivity activity;
    String url;

    public UrlClickableSpan(DetailActivity detailActivity, String text) {
        super();
        activity = detailActivity;
        url = text;
    }

    @Override
    public final void onClick(View widget) {
        // Uri.parse accepts any text; whether anything opens depends on some app handling the
        // resulting intent.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(viewIntent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
