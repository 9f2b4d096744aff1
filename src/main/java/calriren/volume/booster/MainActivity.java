/*
 * Main volume screen that ties four audio streams (system, music, alarm, voice call) to four seek
 * bars and four animated donut gauges, and offers a timed boost that raises every stream to its
 * maximum. onCreate starts the ad splash, then initViews reads the current stream levels into
 * fields and into the shared preferences file and wires each bar to set its stream, animate its
 * donut and store its step. onResume re-reads the device levels, moves the bars to them and
 * replays the donuts from zero. The boost button runs CalibrationTask, which steps through
 * messages, applies an Equalizer, maxes streams and bars, stores the boosted state and then posts
 * or clears a notification. The preferences keys are the state shared between these paths.
 */
package calriren.volume.booster;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class MainActivity extends AppCompatActivity {

    /**
     * Obtained in initViews after initAudioManager; every stream read and write in this class goes
     * through it, so it must be set before saveCurrentVolumes runs.
     */
    private AudioManager audioManager;
    private AudioManager appAudioManager;

    private SeekBar systemSeekBar;
    private SeekBar mediaSeekBar;
    private SeekBar alarmSeekBar;
    private SeekBar voiceSeekBar;

    private DonutProgress systemDonut;
    private DonutProgress mediaDonut;
    private DonutProgress alarmDonut;
    private DonutProgress voiceDonut;

    private Vibrator vibrator = null;

    private SharedPreferences prefs;

    /**
     * The Max fields hold getStreamMaxVolume for each stream and are the targets of the boost; the
     * plain fields hold the level last read from the device by saveCurrentVolumes.
     */
    private Integer systemMaxVolume = 0;
    private Integer systemVolume = 0;
    private  Integer mediaMaxVolume = 0;
    private Integer mediaVolume = 0;
    private Integer alarmMaxVolume = 0;
    /**
     * Saved under the "notifyVolume" key.
     */
    private Integer alarmVolume = 0;
    private Integer voiceMaxVolume = 0;
    private Integer voiceVolume = 0;

    private AdManager adManager = null;
    private boolean firstLoad = false;

    private RateHelper rateHelper = null;

    /**
     * Kept so onDestroy can cancel a boost that is still running and close its dialog.
     */
    private CalibrationTask calibrationTask = null;
    /**
     * Static, so it is shared by every instance of this activity and survives the activity being
     * recreated.
     */
    private static Equalizer equalizer = null;

    /**
     * Each scale turns a stream step into a donut value as step times scale, rounded; for example
     * a system step of 3 gives round(42.9) = 43, and a media step of 4 gives round(26.6) = 27.
     */
    double systemScale = 14.3;
    double mediaScale = 6.65;
    double alarmScale = 14.3;
    double mediaRatio = 7.15;
    double voiceScale = 20.0;

    /**
     * Start value for the next seek-bar animation: set from the bar's position when a touch
     * begins, then overwritten on every frame by whichever donut is animating.
     */
    private int currentLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AdManager is created, and may show its splash, before this activity's layout is set.
        adManager = new AdManager(MainActivity.this, (ViewGroup)getWindow().getDecorView());
        setContentView(R.layout.activity_main);


        // The donut fields must be set before onResume, where syncSeekBars moves the bars and
        // their listeners animate these donuts.
        systemDonut = findViewById(R.id.system_donut_progress);
        mediaDonut = findViewById(R.id.media_donut_progress);
        alarmDonut = findViewById(R.id.alarm_donut_progress);
        voiceDonut = findViewById(R.id.voice_donut_progress);



        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: device levels are read and stored first, then the bars move to them, and
        // only then do the donuts restart from zero. Because saveCurrentVolumes writes boosted as
        // false, coming back to this screen after a boost clears that flag.
        saveCurrentVolumes();
        syncSeekBars();
        updateDonuts();

    }

    /**
     * Each donut animates from 0 to the stored step times its scale. The voice default falls back
     * to alarmVolume, but that default only applies when the key is absent.
     */
    public void updateDonuts() {
        // The field fallbacks apply only when a key was never written; initViews and onResume both
        // call saveCurrentVolumes first, so all four keys exist by the time this runs.
        animateDonut(0, (int)Math.round((prefs.getInt("systemVolume", systemVolume))*systemScale), systemDonut);
        animateDonut(0, (int)Math.round((prefs.getInt("mediaVolume", mediaVolume))*mediaScale), mediaDonut);
        animateDonut(0, (int) Math.round((prefs.getInt("notifyVolume", alarmVolume))*alarmScale), alarmDonut);
        animateDonut(0, (int) Math.round((prefs.getInt("voiceCallVolume", alarmVolume))*voiceScale), voiceDonut);

    }

    /**
     * Runs a one-second integer animation from start to end on the given donut. Each frame also
     * copies the value into currentLevel, so that field follows the latest frame of any running
     * animation.
     */
    public void animateDonut(int start, int end, final DonutProgress progress) {

        ValueAnimator progressAnimator = ValueAnimator.ofInt(start, end);
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               currentLevel = Integer.parseInt(animation.getAnimatedValue().toString());
               progress.setProgress(Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A boost that is still running stops with this screen, and so does its dialog.
        if (calibrationTask != null) {
            // cancel(false) does not interrupt the sleeping worker, but once the task is
            // cancelled, AsyncTask delivers no further progress steps and skips onPostExecute, so
            // no boosted state is stored.
            calibrationTask.cancel(false);
            calibrationTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * A bar whose position changes fires its listener, which sets the stream, animates the donut
     * and stores the step again with boosted false.
     */
    protected void syncSeekBars() {
        systemSeekBar.setProgress(prefs.getInt("systemVolume", systemVolume));
        mediaSeekBar.setProgress(prefs.getInt("mediaVolume", mediaVolume));
        alarmSeekBar.setProgress(prefs.getInt("notifyVolume", alarmVolume));
        voiceSeekBar.setProgress(prefs.getInt("voiceCallVolume", voiceMaxVolume));
    }

    /**
     * Order matters here: prefs and audioManager must exist before saveCurrentVolumes, which reads
     * both. Each bar also gets its progress before its listener is attached, so these first
     * setProgress calls do not fire the listeners.
     */
    private void initViews() {
        vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        // The same file name is used by TOSActivity and RateHelper, so all three read and write
        // the same keys.
        prefs = this.getSharedPreferences("LameGameVolumeBooster", Context.MODE_PRIVATE);
        firstLoad = prefs.getBoolean("FIRSTLOAD", false);
        // From Android N this may open the notification policy settings screen; the answer comes
        // back in onActivityResult.
        initAudioManager();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        saveCurrentVolumes();

        systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        // The level just read is applied again with FLAG_REMOVE_SOUND_AND_VIBRATE, while the
        // listeners below use FLAG_PLAY_SOUND.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        systemSeekBar = findViewById(R.id.system_seekbar);
        systemSeekBar.setProgress(prefs.getInt("systemVolume", systemVolume));
        systemSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is the stream step, and the donut target is step times systemScale; for
                // example step 5 gives round(71.5) = 72. The animation starts from currentLevel,
                // which was captured when the touch began.
                int result = (int)Math.round(progress*systemScale);
                Log.v("TAG", "system value is "+ (int)Math.round(progress/systemScale));
                animateDonut(currentLevel, result, systemDonut);
                // This runs for every change, including setProgress calls from syncSeekBars and
                // from the boost: it sets the stream and stores the step with boosted cleared.
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("boosted", false);
                editor.putInt("systemVolume", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Converts the bar's current step to donut units, so the first animation of a drag
                // starts from where the donut already stands.
                currentLevel = (int)Math.round(seekBar.getProgress()*systemScale);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mediaSeekBar = findViewById(R.id.media_seekbar);
        mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The media, alarm and voice bars below follow the same pattern as the system bar, each
        // with its own stream, key and scale.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        mediaSeekBar.setProgress(prefs.getInt("mediaVolume", mediaVolume));
        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int result = (int)Math.round(progress*mediaScale);
                animateDonut(currentLevel, result, mediaDonut);

                Math.round(progress/mediaRatio);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("boosted", false);
                editor.putInt("mediaVolume", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                currentLevel = (int)Math.round(seekBar.getProgress()*mediaScale);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alarmSeekBar = findViewById(R.id.alarm_seekbar);
        alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        alarmSeekBar.setProgress(prefs.getInt("notifyVolume", alarmVolume));
        alarmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int result = (int)Math.round(progress*alarmScale);
                animateDonut(currentLevel, result, alarmDonut);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("boosted", false);
                editor.putInt("notifyVolume", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                currentLevel = (int)Math.round(seekBar.getProgress()*alarmScale);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        voiceSeekBar = findViewById(R.id.voice_call_seekbar);
        voiceMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // The voice bar is the only bar whose max is set in this class, and it comes from the
        // stream's own maximum.
        voiceSeekBar.setMax(voiceMaxVolume);
        Log.v("VOICECALLMAX", " "+voiceMaxVolume);
        Math.round((prefs.getInt("voiceCallVolume", systemMaxVolume))*alarmScale);
        // Unlike the other streams, voice is set from the stored step, falling back to its
        // maximum. saveCurrentVolumes has already stored the current level, so the key is present
        // at this point.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, prefs.getInt("voiceCallVolume", voiceMaxVolume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        voiceSeekBar.setProgress(prefs.getInt("voiceCallVolume", voiceMaxVolume));

        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Voice uses a scale of 20.0, so step 3 gives a donut value of 60.
                int result = (int)Math.round(progress*voiceScale);
                animateDonut(currentLevel, result, voiceDonut);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("boosted", false);
                editor.putInt("voiceCallVolume", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                currentLevel = (int)Math.round(seekBar.getProgress()*voiceScale);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        FloatingActionButton fab = findViewById(R.id.fabBoost);
        fab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBoostButtonClick(view);

                            }
                        });

    }

    /**
     * Reads all four stream levels into the fields and mirrors them into prefs with boosted false,
     * so each call clears any stored boost. It needs prefs and audioManager to be set first.
     */
    protected void saveCurrentVolumes() {
        systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        voiceVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("boosted", false);
        editor.putInt("systemVolume", systemVolume);
        editor.putInt("mediaVolume", mediaVolume);
        editor.putInt("notifyVolume", alarmVolume);
        editor.putInt("voiceCallVolume", voiceVolume);
        editor.commit();
    }


    public void onBoostButtonClick(View view) {
        // A 50 ms vibration marks the press. Each click builds a new task and replaces the field,
        // so onDestroy only reaches the most recent one.
        vibrator.vibrate(50);
        calibrationTask = new CalibrationTask(MainActivity.this);
        calibrationTask.execute();
    }

    /**
     * Session 0 attaches the Equalizer to the global output mix at priority 5, and every band is
     * set to the top of the range. The last Equalizer is kept, so the effect lasts, and is released
     * when the next boost makes a new one. Any failure, such as an unsupported effect, is ignored.
     */
    protected void applyEqualizer() {
        try {
            short bands;
            // The previous Equalizer is released before the new one is made, so only one instance
            // holds the session at a time.
            if (equalizer != null) equalizer.release();
            Equalizer eq = new Equalizer(5, 0);
            bands = eq.getNumberOfBands();
            final short maxEQLevel = eq.getBandLevelRange()[1];

            for (short b = 0; b < bands; b++)
            {
                eq.setBandLevel(b, maxEQLevel);
            }


            eq.setEnabled(true);
            equalizer = eq;
        } catch (Exception e) {
            // cannot do much if this fails
        }
    }

    private void initAudioManager() {
        try {
            // Before Android N the audio service is taken directly; from N on, it goes through
            // checkNotificationPolicy. A SecurityException is swallowed and leaves appAudioManager
            // unset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                this.appAudioManager = (AudioManager)this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                checkNotificationPolicy();
            }
        } catch (SecurityException e) {
        }
    }

    private void checkNotificationPolicy()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return;
        NotificationManager mNotificationManager = (NotificationManager)this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // appAudioManager is assigned only when notification policy access is already granted;
        // otherwise the settings screen opens with request code 13432, which onActivityResult
        // matches.
        if (mNotificationManager.isNotificationPolicyAccessGranted())
        {
            this.appAudioManager= (AudioManager)this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        } else {
            // ask the user to grant notification policy access
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 13432);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Access is checked directly rather than through resultCode. Once access is granted,
        // checkNotificationPolicy runs again and now takes the granted branch.
        if (requestCode == 13432) {
            // close the app if the user did not grant the policy access
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager mNotificationManager = (NotificationManager)this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                    checkNotificationPolicy();
                } else {
                    this.finish();
                }
            }
        }
    }

    /**
     * Posts notification 710927 only while both boosted and notificationIcon are true, each
     * defaulting to true when absent; otherwise it cancels that same id, so a call after the flag
     * is cleared removes an earlier notification.
     */
    public void showBoostNotification() {
        NotificationManager notificationManager;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder
                .setOngoing(false)
                .setContentTitle("Loudio")
                .setContentText("enabled")
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Intent resultIntent = new Intent(this, NotificationActivity.class);
        // The flags bring an existing NotificationActivity to the top instead of stacking a new
        // one on each tap.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);
        if (this.prefs.getBoolean("boosted", true) && this.prefs.getBoolean("notificationIcon", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a channel is required. Its id comes from the package name, and
                // creating a channel that already exists does not add a second one.
                String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName()+"-channel";
                String channelName= getApplicationContext().getPackageName();
                Log.v("Notification", "ORED in");
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,channelName, NotificationManager.IMPORTANCE_LOW);
                NotificationManager notMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notMgr.createNotificationChannel(notificationChannel);
                notificationChannel.setSound(null,null);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }

            // From Lollipop the status bar icon is used with the primary colour as tint; older
            // versions use the launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.mipmap.status_bar_icon)
                        .setColor(getResources().getColor(R.color.colorPrimary));
            } else {
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(710927, mBuilder.build());
        } else {
            notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(710927);
        }
    }

    // CalibrationTask shows a progress dialog while all stream volumes
    // are raised to their maximum
    private class CalibrationTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Created in onPreExecute on the UI thread; the outer onDestroy dismisses it directly.
         */
        private ProgressDialog progressDialog;
        private MainActivity activity;

        public CalibrationTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shown as an indeterminate dialog with an empty title before the worker starts.
            progressDialog = ProgressDialog.show(activity, "", "Checking your built-in eQualizer", true);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The worker thread makes six 2-second sleeps, about twelve seconds in all, and
            // publishes steps 1 to 5 between them; the returned 1 is not read by onPostExecute.
            SystemClock.sleep(2000);
            publishProgress(1);
            SystemClock.sleep(2000);
            publishProgress(2);
            SystemClock.sleep(2000);
            publishProgress(3);
            SystemClock.sleep(2000);
            publishProgress(4);
            SystemClock.sleep(2000);
            publishProgress(5);
            SystemClock.sleep(2000);
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread for each published step. Step 5 has no case, so the step 4
            // message stays until the dialog closes.
            switch (values[0]) {
                case 1:
                    progressDialog.setMessage("Checking your current settings ...");
                    break;
                case 2:
                    progressDialog.setMessage("Calibrating your audio level ...");
                    // Step 2 only animates the gauges to 100; the streams themselves are raised at
                    // step 3, two seconds later.
                    animateDonut(Math.round(systemDonut.getProgress()), 100, systemDonut);
                    animateDonut(Math.round(mediaDonut.getProgress()), 100, mediaDonut);
                    animateDonut(Math.round(alarmDonut.getProgress()), 100, alarmDonut);
                    Log.v("VOICEPROGREES", ""+ String.valueOf(voiceDonut));
                    animateDonut(Math.round(voiceDonut.getProgress()), 100, voiceDonut);
                    break;
                case 3:
                    // Step 3 makes the real change: the equalizer first, then each bar and stream
                    // to its maximum. Each setProgress call fires that bar's listener, which
                    // writes boosted false with the max step. onPostExecute later overwrites
                    // boosted with true.
                    applyEqualizer();

                    systemSeekBar.setProgress(systemMaxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemMaxVolume, AudioManager.FLAG_PLAY_SOUND);

                    mediaSeekBar.setProgress(mediaMaxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaMaxVolume, AudioManager.FLAG_PLAY_SOUND);

                    alarmSeekBar.setProgress(alarmMaxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmMaxVolume, AudioManager.FLAG_PLAY_SOUND);

                    voiceSeekBar.setProgress(voiceMaxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceMaxVolume, AudioManager.FLAG_PLAY_SOUND);

                    progressDialog.setMessage("Finishing ...");

                    break;
                case 4:
                    progressDialog.setMessage("Your audio settings are now optimized. Enjoy!");
                    break;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();

            SharedPreferences.Editor editor = prefs.edit();
            // inform ourselves that this is the calibrated state
            editor.putBoolean("boosted", true);
            // Stores the max levels under the same keys the bars and donuts read, so onResume-free
            // paths such as syncSeekBars show the boosted levels.
            editor.putInt("systemVolume", systemMaxVolume);
            editor.putInt("mediaVolume", mediaMaxVolume);
            editor.putInt("notifyVolume", alarmMaxVolume);
            editor.putInt("voiceCallVolume", voiceMaxVolume);

            // The rate check runs before this editor commits and uses its own editor on the same
            // file.
            RateHelper.shouldShowRate(MainActivity.this);

            editor.commit();
            // The commit above comes first because showBoostNotification reads the boosted flag
            // from the file.
            showBoostNotification();
        }
    }
}
