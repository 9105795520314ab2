/*
 * Shows the intro layout; OK opens the home screen and finishes this activity, so Back from there
 * does not return to the intro.
 */
package app.ott.com.ui.introActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ott.com.R;
import app.ott.com.ui.Choose;

/**
 * The intro screen. OK goes on to the home screen.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_ok).setOnClickListener(v -> {
            startActivity(new Intent(this, Choose.class));
            finish();
        });
    }
}
