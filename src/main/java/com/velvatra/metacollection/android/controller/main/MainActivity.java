/*
 * Hosts the app's main screen, a three-tab bottom bar whose buttons swap fragments inside one
 * container, and on start fetches notice data to decide which startup dialog to show. Each tab
 * click creates its fragment on first use, shows it, hides the other two and recolours the three
 * icon and label pairs. The notice response goes to proxyAlert, which shows either an update
 * dialog that downloads and installs an APK or a one-time notice dialog, never both at once. The
 * apkPath field links the download callback to onActivityResult, and the back key sends the app to
 * the launcher instead of closing this screen.
 */
package com.velvatra.metacollection.android.controller.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.login.LoginActivity;
import com.velvatra.metacollection.android.controller.main.dialog.NoticeAlertDialog;
import com.velvatra.metacollection.android.controller.main.dialog.VersionDialog;
import com.velvatra.metacollection.android.controller.main.fragments.HomeFragment;
import com.velvatra.metacollection.android.controller.main.fragments.MarketFragment;
import com.velvatra.metacollection.android.controller.main.fragments.MineFragment;
import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.filedownload.FileDownloadManager;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.ApkInstall;
import com.velvatra.metacollection.android.core.utils.QuitTimeTool;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.utils.permission.PermissionListener;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.NoticeInfoModel;

/**
 * 主窗口
 */
public class MainActivity extends BaseActivity {

	/**
	 * Bottom-bar buttons for the home, market and mine tabs; each gets its click handler in
	 * setViewPager.
	 */
	private LinearLayout actionbar_msg_btn, actionbar_chatroom_btn, actionbar_contact_btn;

	/**
	 * Each fragment stays null until its tab is first opened, then is kept and only shown or
	 * hidden, so its state survives tab switches.
	 */
	private HomeFragment mHomeFragment;
	private MarketFragment mMarketFragment;
	private MineFragment mMineFragment;

	/**
	 * Icon and label pairs for tabs one to three, looked up in onCreate and recoloured on every
	 * tab switch.
	 */
	private ImageView oneImageView, twoImageView, threeImageView;
	private TextView oneTextView, twoTextView, threeTextView;

	/**
	 * Label colours in "#RRGGBB" form, parsed by Color.parseColor on each switch; the active label
	 * uses selectColor.
	 */
	private String selectColor = "#FEFEFE";
	private String unselectColor = "#909090";

	private QuitTimeTool mQuitTimeTool = new QuitTimeTool();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		totalState();
		topReservedSpace(findViewById(R.id.topView));

		// These views must be found before setViewPager runs, because its final performClick
		// already writes to them.
		oneImageView = findViewById(R.id.oneImageView);
		oneTextView = findViewById(R.id.oneTextView);

		twoImageView = findViewById(R.id.twoImageView);
		twoTextView = findViewById(R.id.twoTextView);

		threeImageView = findViewById(R.id.threeImageView);
		threeTextView = findViewById(R.id.threeTextView);

		setViewPager();
		loadData();
	}

	private void loadData() {

		// Fetches the notice and version data once per onCreate; the callback only reacts to a
		// successful model, so a failed request shows no dialog.
		new MetaLoad<NoticeInfoModel>().setInterface("/metauser/gainNoticeInfo").setListener(NoticeInfoModel.class, new MetaLoad.IListener<NoticeInfoModel>() {
			@Override
			public void onCallBack(XModel<NoticeInfoModel> model) {
				if (model.isSuccess()) {
					proxyAlert(model.getData());
				}
			}
		}).get(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// apkPath is passed along so the installer helper can use the file saved by the finished
		// download; it is null if no download has completed.
		ApkInstall.onActivityResult(requestCode, resultCode, data, apkPath);
	}

	private void proxyAlert(NoticeInfoModel data) {
		// An update is offered only when version info exists and its code differs from the
		// installed one; any difference counts, not only a higher code.
		if (data.getVERSION_INFO() != null && data.getVERSION_INFO().getVERSION_CODE() != Utils.getVersionCode()) {
			// Mandatory updates show every launch; optional ones show once per version ID. For
			// example, an optional update whose ID is already recorded falls through to the notice
			// check below.
			if ("Y".equals(data.getVERSION_INFO().getIS_MANDATORY()) || !AppSetting.getVersionRecord(data.getVERSION_INFO().getID())) {
				// The record is saved before the dialog shows, so an optional update is not
				// offered again even if the user cancels.
				AppSetting.saveVersionRecord(data.getVERSION_INFO().getID());
				VersionDialog dialog = new VersionDialog(MainActivity.this);
				// Not cancelable, so the only ways out are the agree and cancel actions wired
				// below.
				dialog.setCancelable(false);
				dialog.getTitle().setText(data.getVERSION_INFO().getNOTICE_TITLE());
				dialog.getDesc().setText(data.getVERSION_INFO().getNOTICE_CONTENT());
				dialog.getCancelTextView().setVisibility(View.VISIBLE);
				dialog.getDesc().setVisibility(View.VISIBLE);
				dialog.setAgreeListener(new Runnable() {
					@Override
					public void run() {
						// Storage read and write permissions are requested before downloading the
						// APK file.
						Utils.requestPermission(MainActivity.this, new PermissionListener() {
							@Override
							public void permissionGranted(String[] permission) {
								// Both requested permissions must appear in the granted array; if
								// only one is granted, a toast asks the user to grant them by
								// hand.
								if (permission.length == 2) {
									dialog.setAgreeListener(null);
									try {
										dialog.getDownLinearLayout().setVisibility(View.VISIBLE);
										dialog.getProgressBar().setProgress(0);
										dialog.getProgressTextView().setText("0%");
										// Progress starts at zero, and the download callbacks
										// update the bar, the percentage text and then trigger the
										// install.
										FileDownloadManager.getInstance().download(data.getVERSION_INFO().getDOWNLOAD_LINK(), "meta_collection.apk", new FileDownloadManager.IDownloadListener() {
											@Override
											public void progress(long total, long progress) {
												// The bar's max is reset to the total on each
												// progress call. For example, total 2,000,000 and
												// progress 500,000 fill a quarter of the bar.
												dialog.getProgressBar().setMax((int) total);
												dialog.getProgressBar().setProgress((int) progress);
												dialog.getProgressTextView().setText(Utils.percentage(progress, total));
											}

											@Override
											public void completed(String path) {
												// The install and the apkPath write are posted to
												// the UI thread rather than run directly in the
												// completion callback.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														// apkPath is stored before install starts so that
														// onActivityResult later has the file path.
														apkPath = path;
														ApkInstall.installApk(path);
													}
												});
											}

											@Override
											public void error(Throwable e) {
												XToast.show("下载失败");
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else {
									XToast.show("请手动授予数藏地球存储等权限");
								}
							}
						}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
					}
				});
				dialog.setCancelListener(new Runnable() {
					@Override
					public void run() {
						// Cancelling a mandatory update closes this activity; an optional one just
						// dismisses the dialog.
						if ("Y".equals(data.getVERSION_INFO().getIS_MANDATORY())) {
							finish();
						} else {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
				// Returning here skips the notice dialog, so at most one dialog appears per
				// launch.
				return;
			}
		}
		// A notice is shown once per notice ID, and its ID is recorded before display, just as for
		// optional updates.
		if (data.getNOTICE_INFO() != null && !AppSetting.getNoticeRecord(data.getNOTICE_INFO().getID())) {
			AppSetting.saveNoticeRecord(data.getNOTICE_INFO().getID());
			NoticeAlertDialog dialog = new NoticeAlertDialog(MainActivity.this);
			dialog.getTitle().setText(data.getNOTICE_INFO().getNOTICE_TITLE());
			dialog.getDesc().setText(data.getNOTICE_INFO().getNOTICE_CONTENT());
			dialog.setAgreeListener(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}


	/**
	 * Path of the downloaded APK, set on the UI thread when a download completes and read in
	 * onActivityResult.
	 */
	String apkPath;

	private void setViewPager() {

		actionbar_msg_btn = findViewById(R.id.actionbar_msg_btn);
		// Home tab handler; unlike the other two tabs it needs no login.
		actionbar_msg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

				// The fragment is added to the container only on first creation; later clicks only
				// show it, avoiding a second copy.
				if (mHomeFragment == null) {
					mHomeFragment = new HomeFragment();
					fragmentTransaction.add(R.id.linear_fragment,
							mHomeFragment);
				}
				fragmentTransaction.show(mHomeFragment);

				if (mMineFragment != null)
					fragmentTransaction.hide(mMineFragment);

				if (mMarketFragment != null) {
					fragmentTransaction.hide(mMarketFragment);
				}

				// Commits at once so the container changes before the icons update, and does not
				// throw if the activity state is already saved.
				fragmentTransaction.commitNowAllowingStateLoss();

				// The active tab uses a tinted alternate icon, while inactive tabs get their plain
				// drawable back.
				oneImageView.setImageDrawable(Utils.tintDrawable(getDrawable(R.drawable.wo2_icon), Color.parseColor("#FDFDFD")));
				oneTextView.setTextColor(Color.parseColor(selectColor));

				twoImageView.setImageResource(R.drawable.xiuba_icon);
				twoTextView.setTextColor(Color.parseColor(unselectColor));

				threeImageView.setImageResource(R.drawable.mine_icon);
				threeTextView.setTextColor(Color.parseColor(unselectColor));

			}
		});

		actionbar_chatroom_btn = findViewById(R.id.actionbar_chatroom_btn);
		actionbar_chatroom_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Logged-out users are sent to the login screen and the current tab stays
				// selected, because nothing is switched or recoloured.
				if (!UserManager.getManager().isLogin()){
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					return;
				}

				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

				if (mMarketFragment == null) {
					mMarketFragment = new MarketFragment();
					fragmentTransaction.add(R.id.linear_fragment,
							mMarketFragment);
				}
				fragmentTransaction.show(mMarketFragment);

				if (mMineFragment != null)
					fragmentTransaction.hide(mMineFragment);

				if (mHomeFragment != null) {
					fragmentTransaction.hide(mHomeFragment);
				}

				fragmentTransaction.commitNowAllowingStateLoss();

				oneImageView.setImageResource(R.drawable.wo_icon);
				oneTextView.setTextColor(Color.parseColor(unselectColor));

				twoImageView.setImageDrawable(Utils.tintDrawable(getDrawable(R.drawable.xiuba2_icon), Color.parseColor("#FDFDFD")));
				twoTextView.setTextColor(Color.parseColor(selectColor));

				threeImageView.setImageResource(R.drawable.mine_icon);
				threeTextView.setTextColor(Color.parseColor(unselectColor));

			}
		});

		actionbar_contact_btn = findViewById(R.id.actionbar_contact_btn);
		// Mine tab handler, with the same login gate and show/hide pattern as the market tab.
		actionbar_contact_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserManager.getManager().isLogin()){
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					return;
				}
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

				if (mMineFragment == null) {
					mMineFragment = new MineFragment();
					fragmentTransaction.add(R.id.linear_fragment,
							mMineFragment);
				}
				fragmentTransaction.show(mMineFragment);

				if (mMarketFragment != null)
					fragmentTransaction.hide(mMarketFragment);

				if (mHomeFragment != null) {
					fragmentTransaction.hide(mHomeFragment);
				}

				fragmentTransaction.commitNowAllowingStateLoss();

				oneImageView.setImageResource(R.drawable.wo_icon);
				oneTextView.setTextColor(Color.parseColor(unselectColor));

				twoImageView.setImageResource(R.drawable.xiuba_icon);
				twoTextView.setTextColor(Color.parseColor(unselectColor));

				threeImageView.setImageDrawable(Utils.tintDrawable(getDrawable(R.drawable.mine2_button), Color.parseColor("#FDFDFD")));
				threeTextView.setTextColor(Color.parseColor(selectColor));
			}
		});

		// Simulates a tap on the home tab so the screen opens with the home fragment shown and its
		// icon highlighted.
		actionbar_msg_btn.performClick();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When isClickQuit returns false, only a toast prompting a second press is shown and
			// the key is reported unhandled.
			if (mQuitTimeTool.isClickQuit()) {

				// A launcher intent moves the app to the background instead of finishing this
				// activity, so the main screen stays alive.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				return true;
			} else {
				XToast.success("再按一次退出程序");
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
