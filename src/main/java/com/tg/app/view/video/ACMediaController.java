/*
 * Inflates a media-control layout into this FrameLayout, binds its pause, next and fullscreen
 * buttons, seek bar and time labels, and drives a MediaPlayerControl through them. Timed work runs
 * on the handler: MSG_HIDE hides the controls after a timeout, and MSG_UPDATE_PROGRESS refreshes
 * the bar and labels and then reschedules itself near the next whole second. show(int) and hide()
 * flip the shared showing flag, which gates that rescheduling, and they report each change to the
 * visibility listener. The seek listener keeps a pending position while the user drags and seeks
 * only on release. Key, touch and trackball input all end in show or hide calls.
 */
package com.tg.app.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.appcommon.android.TGLog;

import java.util.Formatter;
import java.util.Locale;

/**
 * The Class ACMediaController.
 */
public class ACMediaController extends FrameLayout {
    
    /**
     * The listener interface for receiving MediaPlayerControlVisibility events.
     */
    public interface MediaPlayerControlVisibilityListener {
        
        /**
         * On show.
         *
         * @param isShown the is shown
         */
        void onShow( boolean isShown );
    }
    
    /**
     * The player operations driven by this controller.
     */
    public interface MediaPlayerControl {
        
        /**
         * Start.
         */
        void start();
        
        /**
         * Pause.
         */
        void pause();
        
        /**
         * Gets the duration.
         *
         * @return the duration
         */
        int getDuration();
        
        /**
         * Gets the current position.
         *
         * @return the current position
         */
        int getCurrentPosition();
        
        /**
         * Seek to.
         *
         * @param pos the pos
         */
        void seekTo( int pos );
        
        /**
         * Checks if is playing.
         *
         * @return true, if is playing
         */
        boolean isPlaying();
        
        /**
         * Gets the buffer percentage.
         *
         * @return the buffer percentage
         */
        int getBufferPercentage();
        
        /**
         * Can pause.
         *
         * @return true, if successful
         */
        boolean canPause();
        
        /**
         * Can seek backward.
         *
         * @return true, if successful
         */
        boolean canSeekBackward();
        
        /**
         * Can seek forward.
         *
         * @return true, if successful
         */
        boolean canSeekForward();
        
        void closePlayer();
        
        /**
         * The click listeners in this class call only the one-argument overload, passing the new
         * fullscreen flag.
         */
        void setFullscreen( boolean isForceWindow );
        
        void setFullscreen( boolean isFullscreen, int mode );
    }
    
    /**
     * Hide delay used by show() and by the key, touch and seek paths.
     */
    public static final int DEFAULT_TIMEOUT_MS = 4000;
    public static final int MSG_HIDE = 1;
    public static final int MSG_UPDATE_PROGRESS = 2;
    public static final int MSG_SHOW_LOADING = 3;
    public static final int MSG_HIDE_LOADING = 4;
    public static final int MSG_SHOW_ERROR = 5;
    public static final int MSG_RESERVED_6 = 6;
    public static final int MSG_RESERVED_7 = 7;
    /**
     * May be null until setMediaPlayer is called; many paths check for it, but the media play,
     * pause and stop keys and the fullscreen click call it directly.
     */
    public MediaPlayerControl player;
    Formatter mFormatter;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ImageButton pauseButton;
    public ImageButton nextButton;
    public ImageButton fullscreenButton;
    /**
     * Starts true, so the first hide() acts without an earlier show().
     */
    public boolean showing = true;
    /**
     * Backing buffer of mFormatter; formatTime clears it before each format.
     */
    StringBuilder mFormatBuilder;
    
    public MediaPlayerControlVisibilityListener visibilityListener;
    public ProgressBar progressBar;
    public View rootView;
    /**
     * True between the start and end of a seek-bar drag; while set, updateProgress returns 0
     * without touching the views.
     */
    public boolean dragging;
    /**
     * Read from the ac_scalable XML attribute; decides at bind time whether the fullscreen button
     * is wired, and whether setEnabled touches it.
     */
    public boolean scalable = false;
    public boolean fullscreen = false;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built this view.
     */
    public Handler handler = new Handler( ) {
        @SuppressLint( "HandlerLeak" )
        @Override
        public void handleMessage( Message msg ) {
            int pos;
            switch ( msg.what ){
            case MSG_HIDE:
                hide( );
                break;
            case MSG_UPDATE_PROGRESS:
                pos = updateProgress( );
                // The loop stops once the controls are hidden or a drag starts; show() and the end
                // of a drag post a new tick.
                if ( !dragging && showing ) {
                    msg = obtainMessage( MSG_UPDATE_PROGRESS );
                    // Aims the next tick at the next whole second: a position of 12345 ms gives
                    // 1000 - 345 = 655 ms of delay. When updateProgress returned 0, the delay is a
                    // full 1000 ms.
                    sendMessageDelayed( msg, 1000 - ( pos % 1000 ) );
                }
                break;
            // Both messages simply show the controls with the default timeout. Posting them makes
            // show() run on the handler's thread.
            case MSG_SHOW_LOADING:
            case MSG_SHOW_ERROR:
                show( );
                break;
            }
        }
    };
    public OnClickListener pauseClickListener = new OnClickListener( ) {
        @Override
        public void onClick( View v ) {
            if ( player != null ) {
                doPlayPause( );
            }
        }
    };
    public OnClickListener fullscreenClickListener = new OnClickListener( ) {
        @Override
        public void onClick( View v ) {
            // The flag is flipped before the buttons are refreshed, so updateBackButton hides the
            // fullscreen button once fullscreen is entered.
            fullscreen = !fullscreen;
            updateScaleButton( );
            updateBackButton( );
            player.setFullscreen( fullscreen );
        }
    };
    public OnClickListener exitFullscreenListener = new OnClickListener( ) {
        @Override
        public void onClick( View v ) {
            // Does nothing unless fullscreen is already on, so repeated clicks do not call the
            // player again.
            if ( fullscreen ) {
                fullscreen = false;
                updateScaleButton( );
                updateBackButton( );
                player.setFullscreen( false );
            }
        }
    };
    /**
     * Set when a touch-down hides the controls, so the matching ACTION_UP in onTouchEvent does not
     * show them again at once.
     */
    boolean handled = false;
    public OnTouchListener touchListener = new OnTouchListener( ) {
        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            // Only ACTION_DOWN, which is 0, is handled here; other actions fall through to
            // onTouchEvent.
            if ( event.getAction( ) != 0 )
                return false;
            // hide() keeps the controls while a set player is paused, yet the down is still
            // consumed here, so onTouchEvent never sees it.
            if ( showing ) {
                hide( );
                handled = true;
                return true;
            }
            return false;
        }
    };
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener( ) {
        // Per-drag state: the target position in ms and whether the user actually moved the thumb.
        int pendingPosition = 0;
        boolean seekPending = false;
        
        public void onStartTrackingTouch( SeekBar bar ) {
            if ( player == null )
                return;
            // Keep the controls up and stop progress updates while the user is seeking.
            show( 3600000 );
            dragging = true;
            // Stops the progress loop so ticks do not overwrite the thumb the user is moving.
            handler.removeMessages( MSG_UPDATE_PROGRESS );
        }
        
        public void onProgressChanged( SeekBar bar,
                                       int progress,
                                       boolean fromuser ) {
            if ( player == null )
                return;
            if ( fromuser ) {
                // Maps the 0–1000 bar scale to milliseconds; the long product avoids int overflow.
                // For example, a duration of 90000 and progress 500 give 45000 ms.
                pendingPosition = ( int ) ( ( ( long ) player.getDuration( ) * progress ) / 1000 );
                seekPending = true;
            }
        }
        
        public void onStopTrackingTouch( SeekBar bar ) {
            if ( player == null ) {
                return;
            }
            if ( seekPending ) {
                // The player is sought only once, on release, not on every change during the drag.
                player.seekTo( pendingPosition );
                seekPending = false;
                if ( currentTimeView != null ) {
                    currentTimeView.setText( formatTime( pendingPosition ) );
                }
            }
            dragging = false;
            updateProgress( );
            updatePausePlay( );
            show( DEFAULT_TIMEOUT_MS );
            // Ensure that progress is properly updated in the future.
            showing = true;
            // Restarts the progress loop that was cleared when the drag began.
            handler.sendEmptyMessage( MSG_UPDATE_PROGRESS );
        }
    };
    public Context context;
    
    /**
     * The one-argument constructor reads no attributes, so scalable stays false and the fullscreen
     * button is hidden.
     */
    public ACMediaController( Context context ) {
        super( context );
        init( context );
    }
    
    public ACMediaController( Context context, AttributeSet attrs ) {
        super( context, attrs );
        this.context = context;
        // Reads the controller's styleable attributes from XML; the TypedArray is recycled once
        // the flag has been read.
        TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ACMediaController );
        scalable = a.getBoolean( R.styleable.ACMediaController_ac_scalable, false );
        a.recycle( );
        init( context );
    }
    
    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        int keyCode = event.getKeyCode( );
        // True only for the first ACTION_DOWN of a press, so holding a key toggles once, while the
        // repeats and the ACTION_UP are still consumed.
        final boolean uniqueDown = event.getRepeatCount( ) == 0 && event.getAction( ) == KeyEvent.ACTION_DOWN;
        if ( keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE ) {
            if ( uniqueDown ) {
                doPlayPause( );
                show( DEFAULT_TIMEOUT_MS );
                if ( pauseButton != null ) {
                    pauseButton.requestFocus( );
                }
            }
            return true;
        } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ) {
            if ( uniqueDown && !player.isPlaying( ) ) {
                player.start( );
                updatePausePlay( );
                show( DEFAULT_TIMEOUT_MS );
            }
            return true;
        } else if ( keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_STOP ) {
            if ( uniqueDown && player.isPlaying( ) ) {
                player.pause( );
                updatePausePlay( );
                show( DEFAULT_TIMEOUT_MS );
            }
            return true;
        } else if ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA ) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent( event );
        } else if ( keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU ) {
            // Consumed even when the controls are already hidden, so these keys never reach the
            // parent's handling from here.
            if ( uniqueDown ) {
                hide( );
            }
            return true;
        }
        // Any other key shows the controls for the default timeout and is then dispatched
        // normally.
        show( DEFAULT_TIMEOUT_MS );
        return super.dispatchKeyEvent( event );
    }
    
    /**
     * Does nothing while a set player is paused, so paused video keeps its controls visible.
     * rootView is this view itself, so the whole controller is set to GONE; show() makes it
     * visible again.
     */
    public void hide( ) {
        if ( showing ) {
            if ( player != null && !player.isPlaying( ) ) {
                return;
            }
            TGLog.trace( "hide" );
            handler.removeMessages( MSG_UPDATE_PROGRESS );
            rootView.setVisibility( GONE );
            showing = false;
            if ( visibilityListener != null ) {
                visibilityListener.onShow( false );
            }
        }
    }
    
    public void hideComplete( ) {
        
    }
    
    public void hideLoading( ) {
        handler.sendEmptyMessage( MSG_HIDE_LOADING );
    }
    
    /**
     * Complete means the bar sits at its max of 1000. Because updateProgress truncates, position
     * 59999 of 60000 gives 999, which is not complete.
     */
    public boolean isCompleted( ) {
        if ( progressBar.getProgress( ) == progressBar.getMax( ) ) {
            return true;
        }
        return false;
    }
    
    public boolean isFullScreen( ) {
        return fullscreen;
    }
    
    public boolean isPlaying( ) {
        return player != null && player.isPlaying( );
    }
    
    public boolean isShowing( ) {
        return showing;
    }
    
    /**
     * Hides every widget; the next show() restores the bar, the times and the pause button, but
     * not the fullscreen or next buttons.
     */
    public void loading( ) {
        progressBar.setVisibility( GONE );
        totalTimeView.setVisibility( GONE );
        currentTimeView.setVisibility( GONE );
        fullscreenButton.setVisibility( GONE );
        pauseButton.setVisibility( GONE );
        nextButton.setVisibility( GONE );
    }
    
    /**
     * Sets the icon directly without asking the player for its state.
     */
    public void onPausePlay( ) {
        pauseButton.setImageResource( R.mipmap.ic_media_play );
        nextButton.setVisibility( View.GONE );
    }
    
    public void onStartPlay( ) {
        pauseButton.setImageResource( R.mipmap.ic_media_pause );
        nextButton.setVisibility( View.GONE );
    }
    
    @SuppressLint( "ClickableViewAccessibility" )
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        final int action = event.getAction( );
        switch ( action ){
        case MotionEvent.ACTION_DOWN:
            // A timeout of 0 posts no new MSG_HIDE.
            show( 0 ); // show until hide is called
            // Clears the flag for this new gesture, so a later ACTION_UP restarts the hide
            // timeout.
            handled = false;
            break;
        case MotionEvent.ACTION_UP:
            if ( !handled ) {
                handled = false;
                show( DEFAULT_TIMEOUT_MS ); // start timeout
            }
            break;
        // A cancelled gesture hides the controls, subject to hide()'s paused-player rule.
        case MotionEvent.ACTION_CANCEL:
            hide( );
            break;
        default:
            break;
        }
        return true;
    }
    
    @Override
    public boolean onTrackballEvent( MotionEvent ev ) {
        show( DEFAULT_TIMEOUT_MS );
        // Returns false, so the trackball event is not consumed.
        return false;
    }
    
    /**
     * Returns the widgets to a zeroed state. The pause button stays hidden until the next show()
     * makes it visible.
     */
    public void reset( ) {
        currentTimeView.setText( "00:00" );
        totalTimeView.setText( "00:00" );
        progressBar.setProgress( 0 );
        pauseButton.setImageResource( R.mipmap.ic_media_play );
        pauseButton.setVisibility( View.GONE );
        setVisibility( View.VISIBLE );
        hideLoading( );
    }
    
    @Override
    public void setEnabled( boolean enabled ) {
        if ( pauseButton != null ) {
            pauseButton.setEnabled( enabled );
        }
        if ( progressBar != null ) {
            progressBar.setEnabled( enabled );
        }
        if ( scalable ) {
            fullscreenButton.setEnabled( enabled );
        }
    }
    
    public void
            setMediaPlayer( MediaPlayerControl player ) {
        this.player = player;
        updatePausePlay( );
    }
    
    public void setMediaPlayerControlVisibilityListener( MediaPlayerControlVisibilityListener listener ) {
        this.visibilityListener = listener;
    }
    
    public void setNextListeners( OnClickListener next ) {
        if ( nextButton != null ) {
            nextButton.setOnClickListener( next );
            // The next button is disabled when a null listener is passed.
            nextButton.setEnabled( next != null );
        }
    }
    
    public void show( ) {
        show( DEFAULT_TIMEOUT_MS );
    }
    
    /**
     * Steps inside the first block run only on the hidden-to-shown transition. Every call
     * refreshes the icons, forces the views visible, notifies the listener, kicks the progress
     * loop and, for a nonzero timeout, reschedules the hide.
     */
    public void show( int timeout ) {
        if ( !showing ) {
            updateProgress( );
            if ( pauseButton != null ) {
                pauseButton.requestFocus( );
            }
            updatePauseButton( );
            showing = true;
        }
        updatePausePlay( );
        updateBackButton( );
        if ( this.getVisibility( ) != View.VISIBLE ) {
            this.setVisibility( VISIBLE );
        }
        totalTimeView.setVisibility( View.VISIBLE );
        currentTimeView.setVisibility( View.VISIBLE );
        progressBar.setVisibility( View.VISIBLE );
        pauseButton.setVisibility( View.VISIBLE );
        if ( visibilityListener != null ) {
            visibilityListener.onShow( true );
        }
        handler.sendEmptyMessage( MSG_UPDATE_PROGRESS );
        Message msg = handler.obtainMessage( MSG_HIDE );
        if ( timeout != 0 ) {
            // Drops any earlier hide, so only the latest timeout counts: show() at 0 ms and again
            // at 3000 ms hides at 7000 ms.
            handler.removeMessages( MSG_HIDE );
            handler.sendMessageDelayed( msg, timeout );
        }
    }
    
    /**
     * Stops the progress loop after one final update and schedules no hide, so the controls stay
     * up until hide() is called. If the bar sits at its max, updatePausePlay shows the resume icon
     * and the next button.
     */
    public void showComplete( ) {
        handler.removeMessages( MSG_UPDATE_PROGRESS );
        updateProgress( );
        updatePausePlay( );
        rootView.setVisibility( View.VISIBLE );
        showing = true;
        if ( visibilityListener != null ) {
            visibilityListener.onShow( true );
        }
    }
    
    public void showError( ) {
        handler.sendEmptyMessage( MSG_SHOW_ERROR );
    }
    
    public void showLoading( ) {
        handler.sendEmptyMessage( MSG_SHOW_LOADING );
    }
    
    /**
     * Syncs the fullscreen flag and the buttons without calling the player, for fullscreen changes
     * made outside this view.
     */
    public void toggleButtons( boolean isFullscreen ) {
        fullscreen = isFullscreen;
        updateScaleButton( );
        updateBackButton( );
    }
    
    /**
     * Runs whatever the value of scalable, so it can show the fullscreen button even when
     * bindViews hid it.
     */
    public void updateBackButton( ) {
        if ( fullscreen ) {
            fullscreenButton.setVisibility( GONE );
        } else {
            fullscreenButton.setVisibility( VISIBLE );
        }
    }
    
    public void updateScaleButton( ) {
    }
    
    /**
     * Looks up the child views by id; any id missing from the layout leaves its field null.
     */
    public final void bindViews( View contentView ) {
        pauseButton = ( ImageButton ) contentView.findViewById( R.id.pause );
        nextButton = ( ImageButton ) contentView.findViewById( R.id.next );
        fullscreenButton = ( ImageButton ) contentView.findViewById( R.id.doorbell_fullscreen );
        if ( pauseButton != null ) {
            pauseButton.requestFocus( );
            pauseButton.setOnClickListener( pauseClickListener );
        }
        if ( scalable ) {
            if ( fullscreenButton != null ) {
                fullscreenButton.setVisibility( View.VISIBLE );
                fullscreenButton.setOnClickListener( fullscreenClickListener );
            }
        } else {
            if ( fullscreenButton != null ) {
                fullscreenButton.setVisibility( View.GONE );
            }
        }
        progressBar = ( ProgressBar ) contentView.findViewById( R.id.mediacontroller_progress );
        if ( progressBar != null ) {
            if ( progressBar instanceof SeekBar ) {
                SeekBar seeker = ( SeekBar ) progressBar;
                seeker.setOnSeekBarChangeListener( seekListener );
            }
            // Sets the per-mille scale shared by updateProgress, the seek listener and
            // isCompleted.
            progressBar.setMax( 1000 );
        }
        totalTimeView = ( TextView ) contentView.findViewById( R.id.time );
        currentTimeView = ( TextView ) contentView.findViewById( R.id.time_current );
        this.mFormatBuilder = new StringBuilder( );
        this.mFormatter = new Formatter( mFormatBuilder, Locale.getDefault( ) );
    }
    
    /**
     * Disable the unsupported buttons.
     */
    public final void
            updatePauseButton( ) {
        // Only ever disables the pause button, never re-enables it. An
        // IncompatibleClassChangeError thrown by canPause is swallowed, and the button stays as it
        // is.
        try {
            if ( pauseButton != null && player != null && !player.canPause( ) ) {
                pauseButton.setEnabled( false );
            }
        } catch ( IncompatibleClassChangeError ex ) {
        }
    }
    
    /**
     * Chooses among three icons: pause while playing; resume plus a visible next button when
     * stopped at the end; otherwise play.
     */
    public final void updatePausePlay( ) {
        if ( player == null ) {
            return;
        }
        TGLog.trace( "updatePausePlay " + ( player.isPlaying( ) ? " false" : " true" ) + " " );
        if ( player.isPlaying( ) ) {
            pauseButton.setImageResource( R.mipmap.ic_media_pause );
            nextButton.setVisibility( View.GONE );
        } else {
            if ( isCompleted( ) ) {
                pauseButton.setImageResource( R.mipmap.ic_media_resume );
                nextButton.setVisibility( View.VISIBLE );
            } else {
                pauseButton.setImageResource( R.mipmap.ic_media_play );
                nextButton.setVisibility( View.GONE );
            }
        }
    }
    
    public final void init( Context context ) {
        this.context = context;
        // Inflating with this view as the root attaches the layout and returns the root, so
        // rootView is the controller itself.
        this.rootView = ( ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.layout_doorbell_media_controller,
                                                                                                                    this );
        rootView.setOnTouchListener( touchListener );
        bindViews( rootView );
    }
    
    /**
     * Do play pause.
     */
    public final void doPlayPause( ) {
        // player must be non-null here. Starting also shows the controls; pausing schedules
        // nothing, and hide() will not hide while the player is paused.
        if ( player.isPlaying( ) ) {
            player.pause( );
        } else {
            player.start( );
            show( DEFAULT_TIMEOUT_MS );
        }
        updatePausePlay( );
    }
    
    /**
     * Update progress.
     *
     * @return the int
     */
    public final int
            updateProgress( ) {
        // Returning 0 makes the handler wait a full second before the next tick.
        if ( player == null || dragging ) {
            return 0;
        }
        int position = player.getCurrentPosition( );
        int duration = player.getDuration( );
        if ( progressBar != null ) {
            if ( duration > 0 ) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress( ( int ) pos );
            }
            int percent = player.getBufferPercentage( );
            // The buffer percentage, 0–100, is scaled by 10 to the bar's per-mille range.
            progressBar.setSecondaryProgress( percent * 10 );
        }
        if ( totalTimeView != null ) {
            totalTimeView.setText( formatTime( duration ) );
        }
        if ( currentTimeView != null ) {
            currentTimeView.setText( formatTime( position ) );
        }
        return position;
    }
    
    /**
     * Format time.
     *
     * @param timeMs
     *            the time ms
     * @return the string
     */
    public final String
            formatTime( int timeMs ) {
        // Hours are shown only when nonzero: 3725000 ms gives "1:02:05", while 65000 ms gives
        // "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = ( totalSeconds / 60 ) % 60;
        int hours = totalSeconds / 3600;
        // The Formatter appends to the builder, so without this reset each result would carry the
        // earlier ones.
        mFormatBuilder.setLength( 0 );
        if ( hours > 0 ) {
            return mFormatter.format( "%d:%02d:%02d", hours, minutes, seconds ).toString( );
        } else {
            return mFormatter.format( "%02d:%02d", minutes, seconds ).toString( );
        }
    }
}
