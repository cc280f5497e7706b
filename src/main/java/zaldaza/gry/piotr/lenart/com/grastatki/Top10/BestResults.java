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

/**
 * Screen listing top results fetched through Query; each entry becomes one centered TextView under
 * the scores layout.
 */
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
		Query q = new Query(MainActivity.db);
		if (!Networking.check(this)) {
			Alert a = Alert.New(this, "ERROR", "No internet access");
			a.PosButton("OK", new Alert() {
				@Override
				public void Click() {
					BestResults.this.finish();
				}
			}).Show();
			// Returning here skips the read and the back-button listener, so only the alert's OK
			// closes the screen.
			return;
		}
		q.Read(this, new Query.Func() {
			@Override
			@SuppressLint("SetTextI18n")
			public void F(String data) {
				String[] p = data.split(",");
				for (String v : p) {
					// Only the first two dash-separated pieces are shown, so a name or score
					// containing "-" is cut at the second piece.
					String[] r = v.split("-");
					// Entries without a dash, such as an empty string after a trailing comma, are
					// logged and skipped.
					if (r.length < 2) {
						Log.d("XXX", "??? " + data);
						continue;
					}
					String n = r[0];
					String d = r[1];
					TextView t = new TextView(BestResults.this);
					// Row height scales with MainActivity.size10, e.g. 5.0 * 20 = 100 pixels.
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.size10 * 5.0F));
					ll.setMargins(0, 10, 0, 0);
					t.setLayoutParams(ll);
					t.setText(n + " - " + d);
					t.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
					t.setTextSize(24);
					BestResults.this.main.addView(t);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BestResults.this.finish();
			}
		});
	}
}
