/*
 * Shows the app version, fades the splash layout in and out, then opens MainActivity and finishes.
 * Before the animation runs, it checks the network and roaming state. With no connection, a dialog
 * closes the app. While roaming with a connection, a warning dialog either starts the animation or
 * shows an exit notice, which mHandler dismisses a second later before finishing. The version name
 * is also stored in Constants.APP_VERSION for other screens to read.
 */
package kr.co.zalvovex.realestate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.ServiceState;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.zalvovex.realestate.common.Constants;
import kr.co.zalvovex.realestate.util.CUtil;
import kr.co.zalvovex.realestate.util.NetworkUtil;

@SuppressLint("HandlerLeak")
public class Splash extends Activity {
	TextView txtVersion;
	long startTime;
	long endTime;
	
	private AlertDialog alertDialog;
	
	private AlertDialog.Builder romingAlert;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // finish
				alertDialog.dismiss();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		final RelativeLayout layout=(RelativeLayout)findViewById(R.id.splash_layout);
		
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		// Stored in shared Constants as well as shown here.
		Constants.APP_VERSION = CUtil.getVersionName(getApplicationContext());
		txtVersion.setText("Version. "+Constants.APP_VERSION);

		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1000);

		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		// The fade-in runs from 0 to 1000 ms. The layout stays fully visible until 2000 ms and
		// fades out by 3000 ms, when onAnimationEnd fires.
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);

		// With false, each child keeps its own interpolator: decelerate for the fade-in,
		// accelerate for the fade-out.
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		// Keeps the final alpha of 0, so the layout stays hidden until MainActivity covers it.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// Only the startActivity call is timed, and the result is logged in seconds.
				startTime = System.currentTimeMillis();
				
				Intent intent = new Intent(Splash.this, MainActivity.class);
				startActivity(intent);

				endTime = System.currentTimeMillis();

				CUtil.d("ActivityStartTime:" + ((endTime - startTime) / 1000.0));
				Splash.this.finish();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});

		ServiceState serviceState = new ServiceState();
		String strState = getServiceStateString(serviceState.getState());
		boolean isRoaming = NetworkUtil.isRoaming(this);
		// Roaming without a connection skips this dialog and reaches the no-network dialog below.
		if (isRoaming && NetworkUtil.isNetworkConnected(this)) {// Roaming 중인 경우.. (네트워크가 없으면 아래 안내만 띄운다)

			romingAlert = new AlertDialog.Builder(Splash.this);
			romingAlert.create();
			romingAlert.setTitle("주의");
			romingAlert.setMessage("데이터 로밍을 통하여 서비스를 이용할 경우 \n 과도한 요금이 부과될 수 있습니다.");
			// The positive button is labelled 취소 and exits the app; the negative button, 확인,
			// continues to the animation.
			romingAlert.setPositiveButton("취소", new DialogInterface.OnClickListener(){
			
				public void onClick(DialogInterface dialog, int which) {
					alertDialog = new AlertDialog.Builder(Splash.this).setMessage("앱을 종료합니다.").show();
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			});
			
			romingAlert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					layout.startAnimation(animation);	
				}
			});
			romingAlert.show();			

		}
		// Without a connection, the return skips the animation, and the app ends when the user
		// confirms.
		boolean isConnectivity = NetworkUtil.isNetworkConnected(this);
		if(!isConnectivity){
			new AlertDialog.Builder(this).setMessage("네트워크(3G/WIFI/LTE) 연결을 확인해 주십시오.").setPositiveButton(
					"확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
							Splash.this.finish();
						}
					}).show();	

			return;
		}

		// While roaming, the animation starts only from the roaming dialog's 확인 button.
		if (!NetworkUtil.isRoaming(this)) {
			layout.startAnimation(animation);
		}
	}

	/**
	 * Maps a ServiceState constant to an English label; any other value gives null.
	 */
	private String getServiceStateString(int serviceState) {
		String serviceStateString = null;

		switch (serviceState) {
		case ServiceState.STATE_EMERGENCY_ONLY:
			serviceStateString = "Emergency calls only";
			break;
		case ServiceState.STATE_IN_SERVICE:
			serviceStateString = "Normal service";
			break;
		case ServiceState.STATE_OUT_OF_SERVICE:
			serviceStateString = "No service available";
			break;
		case ServiceState.STATE_POWER_OFF:
			serviceStateString = "Telephony radio is off";
			break;
		}
		return serviceStateString;
	}
}
