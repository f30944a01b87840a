/*
 * Drives the platform SpeechRecognizer as a DetectorAlgorithm. recreate builds a recognizer and
 * starts it, pause and resume stop and restart listening, and stopWithTimeout pauses and then,
 * after a delay on the main-thread handler, reports finished and destroys the recognizer. A
 * listening-time budget is shared through remainingDurationMillis and lastStartTime: each start
 * stamps the time and each pause subtracts the elapsed part. Recognizer results are filtered by
 * confidence and forwarded, along with errors and lifecycle events, to the listener set by
 * setListenerRef.
 */
package app.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import permission.PermissionChecker;

import detection.algorithm.DetectorAlgorithm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Recognizes speech and reports the outcome to a listener held through a weak reference. The
 * recognizer is only ever created in recreate, so resume alone sends no audio to a recognizer.
 */
public final class SpeechRecognizerWrapper implements DetectorAlgorithm {
    private final Context context;
    private final String language;
    /**
     * Read only when useExplicitTimeouts is true and disableTimeouts is false. If it is null, no
     * speech-length extras are added.
     */
    private final Long silenceLengthMillis;
    /**
     * Chooses the source of the three speech-length extras in startListening: the fixed silence
     * length when true, the remaining budget when false.
     */
    private final boolean useExplicitTimeouts;
    /**
     * Has an effect only when useExplicitTimeouts is true, where it suppresses all speech-length
     * extras.
     */
    private final boolean disableTimeouts;

    /**
     * Null before recreate, after release, or when recognition is unavailable. Each use is guarded
     * by a null check.
     */
    private SpeechRecognizer recognizer;
    /**
     * Null until setListenerRef is called. Each notification checks both the reference and its
     * referent, so a cleared listener silently receives nothing.
     */
    private WeakReference<DetectorAlgorithm.DetectorListener> listenerRef;
    /**
     * Budget in milliseconds, lowered by pauseAndUpdateRemaining and floored at 0. It is sent as
     * the speech-length extras when useExplicitTimeouts is false.
     */
    private long remainingDurationMillis;
    /**
     * Uptime of the latest startListening, or null while not listening, so a second pause in a row
     * charges nothing.
     */
    private Long lastStartTime;

    /**
     * Only onError and onResults reach the listener; every other recognizer callback is ignored.
     */
    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            // No action
        }

        @Override
        public void onBeginningOfSpeech() {
            // No action
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // No action
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            // No action
        }

        @Override
        public void onEndOfSpeech() {
            // No action
        }

        @Override
        public void onError(int errorType) {
            WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

            if (listenerRef != null) {
                DetectorAlgorithm.DetectorListener listener = listenerRef.get();

                if (listener != null) {
                    // The platform error code is passed through unchanged.
                    listener.onDetectorError(SpeechRecognizerWrapper.this, errorType);
                }
            }
        }

        @Override
        public void onResults(Bundle results) {
            // Candidates and confidences are parallel lists: the score at index i belongs to
            // candidate i.
            ArrayList<String> candidates = new ArrayList<>();
            List<Float> confidences = new ArrayList<>();

            if (results != null) {
                ArrayList<String> resultsList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (resultsList != null) {
                    List<String> recognized = CollectionsKt.toMutableList(resultsList);

                    if (recognized != null) {
                        candidates.addAll(recognized);
                    }
                }

                float[] scores = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);

                if (scores != null) {
                    List<Float> scoreList = ArraysKt.toList(scores);

                    if (scoreList != null) {
                        confidences.addAll(scoreList);
                    }
                }
            }

            // Example: candidates a, b, c with scores 0.9 and 0.3. a is kept (0.9 ≥ 0.6), b is
            // dropped (0.3), and c is kept because it has no score. A score of exactly 0.6 passes.
            float minConfidence = 0.6f;
            List<String> finalResults = new ArrayList<>();

            Iterator iterator = candidates.iterator();

            int index = 0;

            while (iterator.hasNext()) {
                Object item = iterator.next();
                int resultIndex = index++;

                // The counter is an int, so this stops iteration with an exception if it wraps
                // past Integer.MAX_VALUE.
                if (resultIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                String candidate = (String) item;

                // A result without a confidence score counts as 0 and is kept.
                float confidence = resultIndex < confidences.size() ? confidences.get(resultIndex) : 0f;

                if (confidence >= minConfidence || confidence == 0f) {
                    finalResults.add(candidate);
                }
            }

            // The listener gets a fresh list. It is still called when the list is empty, for
            // example when every score was below 0.6.
            List<String> resultsCopy = CollectionsKt.toMutableList(finalResults);

            WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

            if (listenerRef != null) {
                DetectorAlgorithm.DetectorListener listener = listenerRef.get();

                if (listener != null) {
                    listener.onDetectionResult(SpeechRecognizerWrapper.this, resultsCopy);
                }
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // No action
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // No action
        }
    };

    public WeakReference<DetectorAlgorithm.DetectorListener> getListenerRef() {
        return listenerRef;
    }

    /**
     * Bound to the main looper, so stopWithTimeout's delayed runnable runs on the main thread.
     * recreate clears every message queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * language must be non-null, or checkNotNullParameter throws. context may be null, which skips
     * the permission check and recognizer creation.
     */
    public SpeechRecognizerWrapper(
            Context context,
            String language,
            long remainingDurationMillis,
            Long silenceLengthMillis,
            boolean useExplicitTimeouts,
            boolean disableTimeouts) {
        Intrinsics.checkNotNullParameter(language, "language");
        this.context = context;
        this.language = language;
        this.remainingDurationMillis = remainingDurationMillis;
        this.silenceLengthMillis = silenceLengthMillis;
        this.useExplicitTimeouts = useExplicitTimeouts;
        this.disableTimeouts = disableTimeouts;
    }


    /**
     * Delay in milliseconds before stopWithTimeout reports onDetectorFinished and releases the recognizer.
     */
    public static final int TIMEOUT_TIME = 5000;

    /**
     * onDetectorResumed is sent even when the permission check failed and onDetectorError was already sent.
     */
    public void resume() {
        // If the audio permission is denied, startListening reports an error and returns without
        // stamping a start time.
        startListening();

        WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

        if (listenerRef != null) {
            DetectorAlgorithm.DetectorListener listener = listenerRef.get();

            if (listener != null) {
                listener.onDetectorResumed(SpeechRecognizerWrapper.this);
            }
        }
    }

    /**
     * Charges the elapsed listening time against the remaining budget before reporting onDetectorPaused.
     */
    public void pause() {
        // Runs before the listener is notified, so the budget is already reduced when
        // onDetectorPaused arrives.
        pauseAndUpdateRemaining();

        WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

        if (listenerRef != null) {
            DetectorAlgorithm.DetectorListener listener = listenerRef.get();

            if (listener != null) {
                listener.onDetectorPaused(SpeechRecognizerWrapper.this);
            }
        }
    }

    /**
     * Replaces any existing recognizer. If recognition is unavailable or context is null,
     * recognizer stays null, yet listening is still attempted and onDetectorStarted is still sent.
     */
    public void recreate() {
        // A pending timeout from stopWithTimeout would destroy the new recognizer.
        handler.removeCallbacksAndMessages(null);
        // The old recognizer is destroyed before the field is replaced, so no two instances stay
        // alive.
        if (recognizer != null) {
            recognizer.destroy();
        }

        recognizer = null;

        // isRecognitionAvailable is checked first; when it is false, recognizer stays null.
        if (context != null && SpeechRecognizer.isRecognitionAvailable(context)) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);

            if (recognizer != null) {
                recognizer.setRecognitionListener(recognitionListener);
            }
        }

        // The new recognizer starts with whatever budget earlier pauses left.
        startListening();

        WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

        if (listenerRef != null) {
            DetectorAlgorithm.DetectorListener listener = listenerRef.get();

            if (listener != null) {
                listener.onDetectorStarted(SpeechRecognizerWrapper.this);
            }
        }
    }

    /**
     * Pauses right away, then after TIMEOUT_TIME sends onDetectorFinished and destroys the recognizer.
     * Listening resumes only after recreate builds a new one.
     * A recreate within TIMEOUT_TIME cancels both.
     */
    public void stopWithTimeout() {
        // Listening stops and time is charged immediately; only the finish and release are
        // delayed.
        pauseAndUpdateRemaining();

        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

                if (listenerRef != null) {
                    DetectorAlgorithm.DetectorListener listener = listenerRef.get();

                    if (listener != null) {
                        listener.onDetectorFinished(SpeechRecognizerWrapper.this);
                    }
                }

                // Runs after onDetectorFinished, so the listener sees the finish while the
                // recognizer still exists.
                SpeechRecognizerWrapper.this.release();
            }
        }, TIMEOUT_TIME);

        // onDetectorStopped is sent now, TIMEOUT_TIME before onDetectorFinished.
        WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

        if (listenerRef != null) {
            DetectorAlgorithm.DetectorListener listener = listenerRef.get();

            if (listener != null) {
                listener.onDetectorStopped(SpeechRecognizerWrapper.this);
            }
        }
    }

    private final void startListening() {
        // When context is null, this check is skipped and listening is attempted anyway.
        if (context != null && PermissionChecker.INSTANCE.checkPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            WeakReference<DetectorAlgorithm.DetectorListener> listenerRef = getListenerRef();

            if (listenerRef != null) {
                DetectorAlgorithm.DetectorListener listener = listenerRef.get();

                if (listener != null) {
                    listener.onDetectorError(SpeechRecognizerWrapper.this, SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
                }
            }

            return;
        }

        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        );
        // Asks for up to 10 alternatives, which become the candidates filtered in onResults.
        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_MAX_RESULTS,
                10
        );

        // Three outcomes: explicit timeouts with a non-null silence length put that length in all
        // three extras; explicit timeouts that are disabled, or with a null length, add none;
        // otherwise the remaining budget is used.
        if (useExplicitTimeouts) {
            if (!disableTimeouts) {
                Number silenceLength = silenceLengthMillis;

                if (silenceLength != null) {
                    long silenceLengthMillis = silenceLength.longValue();
                    recognizerIntent.putExtra(
                            RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, silenceLengthMillis
                    );
                    recognizerIntent.putExtra(
                            RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, silenceLengthMillis
                    );
                    recognizerIntent.putExtra(
                            RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, silenceLengthMillis
                    );
                }
            }
        } else {
            // Example: with a 30000 budget, a pause after 12000 of listening makes the next start
            // pass 18000 in all three extras.
            recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, remainingDurationMillis
            );
            recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, remainingDurationMillis
            );
            Intrinsics.checkNotNullExpressionValue(recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS,
                    remainingDurationMillis
            ), "recognizerIntent.putExtr\u2026talDuration\n            )");
        }

        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                language
        );
        // Set under a literal key and carries only the primary language.
        recognizerIntent.putExtra(
                "android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
                new String[]{language}
        );

        // With no recognizer nothing listens, but lastStartTime is still stamped, so a later pause
        // still charges the elapsed time.
        if (recognizer != null) {
            recognizer.startListening(recognizerIntent);
        }

        // uptimeMillis stops during deep sleep, so sleep time is not charged to the budget.
        lastStartTime = SystemClock.uptimeMillis();
    }

    private final void pauseAndUpdateRemaining() {
        if (recognizer != null) {
            recognizer.stopListening();
        }

        // Example: started at uptime 1000, paused at 4000, budget 10000 gives 7000. With a budget
        // of 2000, the result is -1000, which is clamped to 0.
        Number startTime = lastStartTime;

        if (startTime != null) {
            long startTimeLong = startTime.longValue();
            remainingDurationMillis -= SystemClock.uptimeMillis() - startTimeLong;

            if (remainingDurationMillis < 0) {
                remainingDurationMillis = 0;
            }
        }

        // Cleared so that a later pause or stopWithTimeout without a new start does not charge the
        // same interval again.
        lastStartTime = null;
    }

    /**
     * Does not cancel pending handler callbacks. A second call only reassigns null.
     */
    public final void release() {
        if (recognizer != null) {
            recognizer.destroy();
        }

        recognizer = null;
    }

    /**
     * The listener is held weakly and may be replaced at any time; later notifications go to the
     * new one.
     */
    public void setListenerRef(WeakReference<DetectorAlgorithm.DetectorListener> ref) {
        listenerRef = ref;
    }
}
