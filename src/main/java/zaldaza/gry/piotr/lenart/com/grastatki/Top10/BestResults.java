/*
 * Displays the top-scores screen. After a network check, it reads scores through Query on
 * MainActivity.db. In the callback, each entry becomes a centered text row appended to the scores
 * layout, and the back button finishes the activity.
 */
package zaldaza.gry.piotr.lenart.com.grastatki.Top10;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaldaza.gry.piotr.lenart.com.grastatki.Alert;
import zaldaza.gry.piotr.lenart.com.grastatki.MainActivity;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.Networking;
import zaldaza.gry.piotr.lenart.com.grastatki.Net.Query;
import zaldaza.gry.piotr.lenart.com.grastatki.R;

public class BestResults extends AppCompatActivity {

	private LinearLayout main;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_best_results);
		backButton = findViewById(R.id.backButton);
		main = findViewById(R.id.scores);
		// Without network the method returns early, so neither the query nor the back button
		// listener is set; the alert's OK closes the screen instead.
		if (!Networking.check(this)) {
			Alert.New(this, "ERROR", "No internet access").PosButton("OK", new Alert() {
				@Override
				public void Click() {
					finish();
				}
			}).Show();
			return;
		}
		new Query(MainActivity.db).Read(this, new Query.Func() {
			@Override
			@SuppressLint("SetTextI18n")
			public void F(String data) {
				// Data is comma-separated name-score pairs, e.g. "Ann-120,Bob-95" yields rows "Ann
				// - 120" and "Bob - 95"; anything after a second dash is dropped.
				for (String entry : data.split(",")) {
					String[] parts = entry.split("-");
					// Entries without a dash are logged and skipped, including the single empty
					// entry produced by empty data.
					if (parts.length < 2) {
						Log.d("XXX", "??? " + data);
						continue;
					}
					TextView row = new TextView(BestResults.this);
					// Row height scales with MainActivity.size10, e.g. 5 * 20 = 100 pixels.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.size10 * 5));
					params.setMargins(0, 10, 0, 0);
					row.setLayoutParams(params);
					row.setText(parts[0] + " - " + parts[1]);
					row.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
					row.setTextSize(24);
					main.addView(row);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
