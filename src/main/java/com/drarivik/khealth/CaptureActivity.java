/*
 * Scans a barcode through the camera preview, beeps, and asks the health service about the product
 * behind the code. Four full-screen layouts (scanning, product info, not checked, no network)
 * share one title bar. The preview surface drives startup: onResume either opens the camera at
 * once, when hasSurface says the surface is still there, or registers for surfaceCreated. onPause
 * tears down the CaptureHandler and the camera driver. Decoded codes arrive in handleDecode, which
 * starts an HttpContentLoader request, and scanState decides whether back leaves the activity or
 * returns to scanning.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.khealth.capture.camera.CameraManager;
import com.drarivik.khealth.capture.CaptureHandler;
import com.drarivik.khealth.data.ErrorCallback;
import com.drarivik.khealth.data.HttpContentLoader;
import com.drarivik.khealth.data.ResultCallback;
import com.drarivik.khealth.ui.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
  /**
   * Base of the lookup URL; handleDecode appends "bc=" and the decoded text to it.
   */
  private final String scanUrlBase = "http://health-api.example/sccs/c.php?";
  private CaptureHandler captureHandler;
  /**
   * True while the preview surface exists. onResume uses it to choose between opening the camera
   * now and waiting for surfaceCreated, and onPause uses it to decide whether to unregister the
   * surface callback.
   */
  private boolean hasSurface;
  /**
   * Recomputed on every onResume from the ringer mode; handleDecode beeps only when this is true
   * and beepPlayer is non-null.
   */
  private boolean playBeep;
  private AudioManager audioManager;
  private MediaPlayer beepPlayer;
  private ErrorCallback successCallback;
  private ResultCallback failCallback;
  private HttpContentLoader productLoader;
  /**
   * characterSet and decodeFormats are passed to each new CaptureHandler; onResume sets both to
   * null, and nothing here assigns them anything else.
   */
  private String characterSet;
  private Vector decodeFormats;
  private ViewfinderView viewfinder;
  /**
   * The three values scanState takes: scanning 0, product info 1, error 2. The back key and the
   * back arrow compare against them.
   */
  private final int stateScanning;
  private final int stateInfo;
  private final int stateError;
  private final MediaPlayer.OnCompletionListener beepCompletionListener;
  /**
   * Seven backgrounds, paired by index with R.array.health_category_arrays in onCreate.
   */
  private int[] categoryBackgrounds;
  private TextView titleLeftIcon;
  FrameLayout scanLayout;
  LinearLayout productInfoLayout;
  RelativeLayout notCheckLayout;
  RelativeLayout notNetLayout;

  ImageView imgIcon;
  ListView unsafeProductList;
  TextView manufacturerText;
  TextView harmText;
  TextView productNameText;

  TextView noEventText;
  TextView titleText;
  TextView titleRightIcon;
  Handler handler;
  int scanState;
  HealthItemAdapter scanHelper;
  List resultList;
  
  HashMap<String, String> categoryBackgroundMap;
  
  public CaptureActivity() {
    this.stateScanning = 0;
    this.stateInfo = 1;
    this.stateError = 2;
    categoryBackgrounds = (new int[] { R.drawable.society_bg,
        R.drawable.nature_bg, R.drawable.zhushi_bg, R.drawable.fushi_bg,
        R.drawable.lingshi_bg, R.drawable.baojianpin_bg, R.drawable.other_bg});
    categoryBackgroundMap = new HashMap();
    this.handler = new ScanResultHandler(this);
    this.beepCompletionListener = new ReplayOnCompletionListener(this);
  }
  
  /**
   * Opens the shared CameraManager driver on the given surface, then creates the CaptureHandler
   * that runs decoding. If opening throws IOException or RuntimeException, the method returns
   * before the handler exists, so getHandler stays null and no scan runs until the next resume or
   * surface creation.
   */
  private void initCamera(SurfaceHolder holder) {
    try {
      CameraManager.get().openDriver(holder);
    } catch (IOException ioe) {
      return;
    } catch (RuntimeException e) {
      return;
    }

    // The handler is built at most once per camera session; onPause nulls it so the next open
    // creates a fresh one.
    if (null == captureHandler) {
      captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
    }
  }

  /**
   * Shows only the not-checked layout, with the product-info title and the finish icon on the
   * right. Each of the four show methods leaves exactly one of the four layouts visible.
   */
  static void showNotCheckView(CaptureActivity activity) {
    activity.notCheckLayout.setVisibility(View.VISIBLE);
    activity.notNetLayout.setVisibility(View.GONE);
    activity.scanLayout.setVisibility(View.GONE);
    activity.productInfoLayout.setVisibility(View.GONE);
    activity.titleText.setText(R.string.product_info);
    activity.titleRightIcon.setBackgroundResource(R.drawable.ic_finish);
    activity.titleRightIcon.setVisibility(View.VISIBLE);
  }
  
  private void showScanView() {
    scanLayout.setVisibility(View.VISIBLE);
    this.notCheckLayout.setVisibility(View.GONE);
    notNetLayout.setVisibility(View.GONE);
    productInfoLayout.setVisibility(View.GONE);
    this.titleText.setText(R.string.scan_title);
    titleRightIcon.setVisibility(View.GONE);
  }

  /**
   * Unlike the other show methods, this one also wires the three retry views to onClick on every
   * call, and it leaves the title text unchanged.
   */
  static void showNetFailView(CaptureActivity activity) {
    activity.notNetLayout.setVisibility(View.VISIBLE);
    activity.findViewById(R.id.health_fail_imageview).setOnClickListener(activity);
    activity.findViewById(R.id.health_fail1).setOnClickListener(activity);
    TextView failText = (TextView) activity.findViewById(R.id.health_fail2);
    failText.setOnClickListener(activity);
    failText.setText(R.string.s_health_fail_tex2);
    activity.notCheckLayout.setVisibility(View.GONE);
    activity.scanLayout.setVisibility(View.GONE);
    activity.productInfoLayout.setVisibility(View.GONE);
    activity.titleRightIcon.setBackgroundResource(R.drawable.ic_finish);
    activity.titleRightIcon.setVisibility(View.VISIBLE);
  }

  static void showProductInfoView(CaptureActivity activity) {
    activity.productInfoLayout.setVisibility(View.VISIBLE);
    activity.notCheckLayout.setVisibility(View.GONE);
    activity.scanLayout.setVisibility(View.GONE);
    activity.notNetLayout.setVisibility(View.GONE);
    activity.titleText.setText(R.string.product_info);
    activity.titleRightIcon.setBackgroundResource(R.drawable.ic_finish);
    activity.titleRightIcon.setVisibility(View.VISIBLE);
  }

  public final ViewfinderView getViewfinderView() {
    return this.viewfinder;
  }

  /**
   * Shows the captured frame in the viewfinder and beeps if allowed, then requests the product
   * with the tag "scanbc". The decoded text is appended as it is: code 6901234567890 gives
   * scanUrlBase followed by "bc=6901234567890". The loader receives the ResultCallback before the
   * ErrorCallback.
   */
  public final void handleDecode(Result result, Bitmap barcode) {
    this.viewfinder.drawResultBitmap(barcode);
    if (this.playBeep && (null != this.beepPlayer)) {
      this.beepPlayer.start();
    }
    String code = result.getText();
    String productUrl = new StringBuilder().append("bc=").append(code)
        .toString();
    this.productLoader.load(new StringBuilder().append(scanUrlBase)
        .append(productUrl).toString(), "scanbc", failCallback,
        successCallback);
  }

  /**
   * Null before the camera opens, after a failed open, and after onPause.
   */
  public final Handler getHandler() {
    return captureHandler;
  }

  public final void drawViewfinder() {
    viewfinder.drawViewfinder();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // RESULT_OK clears hasSurface, so the following onResume registers for surfaceCreated instead
    // of opening the camera on the old holder. RESULT_CANCELED changes nothing.
    switch (resultCode) {
    case RESULT_OK: {
      hasSurface = false;
    }
      break;
    case RESULT_CANCELED:
      break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // The no-network view's retry views go back to scanning, as the back arrow does there.
    case R.id.health_fail_imageview:
    case R.id.health_fail1:
    case R.id.health_fail2:
    case R.id.title_left_icon:
      if (scanState == stateScanning) {
        finish();
      } else if (scanState == stateInfo || scanState == stateError) {
        // captureHandler is null if the camera failed to open; then only the layout switches back
        // to scanning.
        if (captureHandler != null) {
          captureHandler.sendEmptyMessage(R.id.restart_preview);
        }
        scanState = stateScanning;
        showScanView();
        break;
      }
      break;
    case R.id.title_right_icon:
    case R.id.btn_check_other:
      finish();
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_capture);
    String[] categories = getResources().getStringArray(
        R.array.health_category_arrays);
    // Maps each category name to the background at the same index, stored as the drawable id's
    // decimal string. More than seven names would run past the end of categoryBackgrounds and
    // throw.
    for (int i = 0; i < categories.length; i++) {
      categoryBackgroundMap.put(categories[i],
          String.valueOf(categoryBackgrounds[i]));
    }
    notCheckLayout = ((RelativeLayout) findViewById(R.id.not_check_layout));
    notNetLayout = ((RelativeLayout) findViewById(R.id.not_net_layout));
    productInfoLayout = ((LinearLayout) findViewById(R.id.product_info_layout));
    scanLayout = ((FrameLayout) findViewById(R.id.scan_layout));
    titleLeftIcon = ((TextView) findViewById(R.id.title_left_icon));
    titleText = ((TextView) findViewById(R.id.title_text));
    titleRightIcon = ((TextView) findViewById(R.id.title_right_icon));
    
    titleLeftIcon.setBackgroundResource(R.drawable.back_selector);
    titleLeftIcon.setText(R.string.back);
    titleLeftIcon.setOnClickListener(this);
    titleRightIcon.setOnClickListener(this);
    titleRightIcon.setVisibility(View.GONE);
    titleText.setText(R.string.scan_title);
    findViewById(R.id.btn_check_other).setOnClickListener(this);
    imgIcon = ((ImageView) findViewById(R.id.img_icon));
    noEventText = ((TextView) findViewById(R.id.tv_not_have_event));
    manufacturerText = ((TextView) findViewById(R.id.manufacturer));
    harmText = ((TextView) findViewById(R.id.harm_description_content));
    productNameText = ((TextView) findViewById(R.id.product_name));
    unsafeProductList = ((ListView) findViewById(R.id.unsafe_product_listview));
    unsafeProductList.setOnItemClickListener(new CaptureItemClickListener(this));
    hasSurface = false;
    productLoader = new HttpContentLoader(this);
    this.resultList = new ArrayList();
    scanState = stateScanning;
    // These two callbacks are handed to every productLoader.load call in handleDecode.
    failCallback = new CaptureListListener(this);
    successCallback = new ScanListener(this);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    return null;
  }

  @Override
  protected void onDestroy() {
    // The beep player outlives pauses and is released only here.
    if (beepPlayer != null) {
      beepPlayer.release();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // While scanning, back closes the activity. From the info or error state it restarts the
      // preview and shows the scan layout instead. Both cases consume the key.
      if (scanState == stateScanning) {
        finish();
        return true;
      } else if (scanState == stateInfo || scanState == stateError) {
        if (captureHandler != null) {
          captureHandler.sendEmptyMessage(R.id.restart_preview);
        }
        showScanView();
        scanState = stateScanning;
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    // quitSynchronously must finish before the driver closes. Nulling the handler lets initCamera
    // build a new one on resume.
    if (captureHandler != null) {
      captureHandler.quitSynchronously();
      captureHandler = null;
    }
    // Without a live surface, the callback that onResume registered is removed so it is not added
    // twice on the next resume.
    CameraManager.get().closeDriver();
    if (!hasSurface) {
      SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
      SurfaceHolder surfaceHolder = surfaceView.getHolder();
      surfaceHolder.removeCallback(this);
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // init must run before any CameraManager.get() call, including the one in initCamera.
    CameraManager.init(getApplication());
    viewfinder = ((ViewfinderView) findViewById(R.id.viewfinder_view));
    viewfinder.setCameraManager(CameraManager.get());
    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // A surface that is still alive gets the camera at once. Otherwise surfaceCreated calls
    // initCamera once the holder is ready.
    if (hasSurface)
      initCamera(surfaceHolder);
    else {
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(3);
    }
    decodeFormats = null;
    characterSet = null;
    playBeep = true;
    if (audioManager == null) {
      AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
      this.audioManager = audioService;
    }
    // playBeep stays true only when the ringer mode is 2.
    if (audioManager.getRingerMode() != 2)
      playBeep = false;
    // The player is created once and kept across resumes; after a load failure it is null, and the
    // next resume tries again.
    if ((playBeep) && (beepPlayer == null)) {
      setVolumeControlStream(3);
      MediaPlayer mp = new MediaPlayer();
      beepPlayer = mp;
      beepPlayer.setAudioStreamType(3);
      beepPlayer.setOnCompletionListener(beepCompletionListener);
      // The resource descriptor is closed once the player has its data source. On IOException the
      // descriptor is closed and the player released and dropped, so handleDecode plays no beep.
      AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
      try {
        beepPlayer.setDataSource(afd.getFileDescriptor(),
            afd.getStartOffset(), afd.getLength());
        afd.close();

        beepPlayer.setVolume(0.1F, 0.1F);
        beepPlayer.prepare();
      } catch (IOException e) {
        try {
          afd.close();
        } catch (IOException e2) {
          // nothing more to release
        }
        beepPlayer.release();
        beepPlayer = null;
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The guard keeps repeated surfaceCreated calls from opening the camera twice while the flag
    // is set.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Clearing the flag makes the next onResume wait for a new surface.
    hasSurface = false;
  }

}
