package kr.co.zalvovex.realestate;

import android.app.Activity;

public class ListActivity extends Activity {
}
