/*
 * Runs one question session over a shared list of Question objects, in one of five modes: study,
 * mock test, two review modes and a flagged-question review. In onCreate the mode, index and list
 * come from saved state or from the launching intent and AppGlobals.pendingList, then bindViews
 * and setMode prepare the screen. After the first layout pass the first question loads. Navigation
 * buttons, the answer list, the number-button strip and the back key all route through
 * performAction, which moves between questions via loadQuestion. The session ends in
 * TestResultActivity or a plain finish. In test mode a CountDownTimer updates minutesLeft and
 * secondsLeft each second, and a 10 ms delayTimer drives auto-advance after the last allowed
 * answer is picked.
 */
package com.bridemex.drivingtest;

import config.AdInterval;
import config.AppSettings;
import config.AppConfig;
import common.SoundPlayer;

import app.quiz.Answer;
import app.quiz.Category;
import app.quiz.Question;
import app.quiz.QuizRepository;

import dialogs.DialogHelper;
import views.QuestionView;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.renroren.ads.BannerView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Listens for clicks on answer rows itself, through onItemClick, while the other buttons get
 * anonymous listeners in bindViews.
 */
public class TestActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Values of mode. setMode, performAction, the adapter and the navigator all branch on these.
	 */
	private static final int C_MODE_STUDY          = 0;
	private static final int C_MODE_TEST           = 1;
	private static final int C_MODE_REVIEW_EXAM    = 2;
	private static final int C_MODE_REVIEW_FLAGGED = 3;
	private static final int C_MODE_REVIEW_TEST    = 4;

	/**
	 * Raw list of Question objects. On a fresh start it is the same list object as
	 * AppGlobals.pendingList, so flags and selections written here are seen through that shared
	 * reference.
	 */
	public  ArrayList        questions;  
	/**
	 * Passed through unchanged to TestResultActivity and saved across recreation.
	 */
	private ArrayList        categories;
	
	ListView                 questionList;
	QuestionAdapter          questionAdapter;
	TextView                 subtitleText;
	TextView                 questionCountText;
	TextView                 questionNumberText;
	TextView                 timeText;  
	ImageView                questionImage;     
	LinearLayout             questionImageContainer;
	ImageButton              zoomButton;
	View                     summaryButton;
	View                     previousButton;
	View                     nextButton;  
	View                     explainButton;
	boolean                  testStarted;
    
	/**
	 * Remaining test time shown by timeText; onTick counts these down one second at a time.
	 */
	private int              secondsLeft;
    private int              minutesLeft;
    /**
     * Total remaining time handed to the CountDownTimer; set only by loadTimerState.
     */
    private long             millisLeft;
    private int              totalQuestions;
    /**
     * Rank of the shown question among flagged questions, counted from 0 in list order, not its
     * position in questions.
     */
    private int              flaggedIndex;
    /**
     * Computed only when the last question of a test is passed; bounds forward moves in flagged
     * review.
     */
    private int              flaggedCount;
    /**
     * Rows in the answer list: one per answer plus one when the question has an explainTitle.
     */
    private int              itemCount;             
    
	/**
	 * Read by setMode, performAction, onItemClick, the navigator and the adapter; setMode is the
	 * only method here that changes it after onCreate.
	 */
	public  int              mode;
	/**
	 * Position in questions of the shown question; kept in step with currentQuestion by
	 * loadQuestion.
	 */
	public  int              currentIndex;
	/**
	 * When true in study mode, navigator buttons other than the selected one get no answered or
	 * unanswered colour.
	 */
	public  boolean          reviewFromSearch;
	private Question         currentQuestion;
 
    /**
     * Not used here except to carry it into saved state and into the result screen.
     */
    private int				 testQuestionCount;    
	AnswerNavigator          answerNavigator;
	/**
	 * True in study and review modes; gates the explain button in loadQuestion.
	 */
	boolean                  feedbackEnabled;
	
	/**
	 * Set in onCreate and cleared in onDestroy; the image touch listener uses it as the Context
	 * for sound and the zoom intent.
	 */
	public static TestActivity instance = null;
	  
	/**
	 * Created by startTimer and cancelled and nulled by stopTimer; null means no test timer is
	 * running.
	 */
	CountDownTimer           countdown = null;
	/**
	 * One-shot 10 ms timer: start arms it, cancel drops it, and onFinish calls autoAdvance. Every
	 * navigation, the video and zoom launches and the finish menu cancel it so a stale advance
	 * cannot fire.
	 */
	CountDownTimer           delayTimer = new CountDownTimer(10,10)
    {
        @Override
        public void onTick(long millisUntilFinished) { }
        @Override
        public void onFinish() { autoAdvance(); }
     };
     
	/**
	 * Order matters: the fields must be filled before bindViews, because AnswerNavigator reads
	 * questions and mode. bindViews must run before setMode, which touches views and may load a
	 * question in flagged review.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);  
		findViewById(R.id.adMobView).setVisibility(View.GONE);
		instance = this;

		// A non-null bundle means recreation, so state comes from onSaveInstanceState rather than
		// the intent.
		if (savedInstanceState !=null)
		{
			mode         			= savedInstanceState.getInt("Mode");
			currentIndex     		= savedInstanceState.getInt("Question");
			reviewFromSearch 		= savedInstanceState.getBoolean("ReviewFromSearch");
			questions       		= savedInstanceState.getParcelableArrayList("List_Questions");
			// Puts the restored list back into the shared global so other screens see the same
			// object again.
			AppGlobals.pendingList	= questions;
			testStarted          	= savedInstanceState.getBoolean("m_bTestStarted");
			categories     			= savedInstanceState.getParcelableArrayList("m_Categorias"); 
			testQuestionCount       = savedInstanceState.getInt("m_iTestQuestions");
		}
		else
		{
			// getExtras() on the intent is used without a null check, so a first launch must
			// always supply these extras.
			mode         			= getIntent().getExtras().getInt("Mode");   
			currentIndex       		= getIntent().getExtras().getInt("Question");
			reviewFromSearch 		= getIntent().getExtras().getBoolean("ReviewFromSearch");  
			// The question list is not passed in the intent; the launching screen must have set
			// AppGlobals.pendingList first.
			questions 				= AppGlobals.pendingList;
			categories 				= getIntent().getExtras().getParcelableArrayList("m_Categorias");
			testQuestionCount       = getIntent().getExtras().getInt("m_iTestQuestions"); 
		}

		bindViews();
		
		setMode(mode);
		
		// Shows the starting minutesLeft and secondsLeft before any timer tick.
		updateTimeText();  
		
		
		// This is to wait layout flow to finish and then start loading question 
		// to avoid invalid screen size calculations.
		answerNavigator.buttonRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
			    // layout has happened here. Don't forget to remove listener to not call this method more than once
				answerNavigator.buttonRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
 
			    // Loads without animation so the navigator jumps straight to the button instead of
			    // smooth-scrolling on first display.
			    loadQuestion(currentIndex, false);
			} 
		});  

		// Shown on every creation, including recreation after a configuration change.
		DialogHelper.showDialog(this,getString(R.string.interstitial_msg),getString(R.string.test_ads),"",null,true);
     
		BannerView.setAdMobBannerId(getString(R.string.id_test_admob_activity));
	}

	/**
	 * Applies a mode to title, timer text, feedback and the flag button. It is called from
	 * onCreate and, with C_MODE_REVIEW_FLAGGED, again when a test reaches its last question with
	 * flags set.
	 */
	void setMode(int testMode)
	{
		mode = testMode;

		// totalQuestions drives the counter text, the next-button state and the end-of-test check.
		this.totalQuestions      = questions.size();
		
		subtitleText.setVisibility(View.GONE);
		// Flags exist only in the mock exam, so a flagged review always ends as a mock exam.
		findViewById(R.id.flag_button).setVisibility(mode == C_MODE_TEST ? View.VISIBLE : View.GONE);
		
		// Modes not listed keep the defaults from the layout and from earlier calls. For instance,
		// switching from test to flagged review leaves feedbackEnabled false and the countdown
		// running.
		switch (mode)
		{
			case C_MODE_STUDY:
			{
				setTitle(getString(R.string.studying_mode));
				// A transparent selector hides the press highlight, since study mode ignores
				// answer clicks.
				questionList.setSelector(android.R.color.transparent);
				feedbackEnabled=true;
				timeText.setVisibility(View.INVISIBLE);	
				break;
			}
			case C_MODE_REVIEW_FLAGGED:
			{
				setTitle(getString(R.string.option_review_flagged));
				// Loads the first flagged question straight away, so flaggedCount must be set
				// before this switch.
				showFlaggedQuestion(0);
				break;
			}
			case C_MODE_REVIEW_EXAM:
			case C_MODE_REVIEW_TEST:
			{
				setTitle(getString(R.string.selfexam_mode)); 
				feedbackEnabled=true; 
				timeText.setVisibility(View.INVISIBLE);
				break;
			}
			case C_MODE_TEST:
			{
				setTitle(getString(R.string.test_mode));  
    	        // Runs on every setMode into test mode, which includes each recreation of the
    	        // activity.
    	        AppGlobals.incrementTestCount(); 
    	        feedbackEnabled=false;
    	        
    	        findViewById(R.id.QuestionCount).setVisibility(View.VISIBLE);
    	        
    	        // Fills millisLeft, minutesLeft and secondsLeft before startTimer reads them.
    	        loadTimerState();
    	        updateTimeText();
    	        
    	        // Show dialog if test is not running
    	        if (!testStarted)
    	        {
    	        	// The dialog is not cancelable, so its OK button is the only way to start the
    	        	// timer and set testStarted.
    	        	Dialog dialog = AppGlobals.createDialogWithListener(this,getString(R.string.alert_title),getString(R.string.test_info_dialog_message,AppConfig.passCount,AppConfig.maxErrors),getString(R.string.ok),new DialogInterface.OnClickListener()
        			{
        				public void onClick(DialogInterface dialog,int which)
        				{
        					startTimer();
        					testStarted=true;
        				}    				
        			});
    	        	dialog.setCancelable(false);
    	        	dialog.show();
    	        }
    	        else
    	        {
    	        	// A test already under way restarts its countdown at once from the time
    	        	// recovered by loadTimerState.
    	        	startTimer();
    	        }
    	        break;
			}
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
    }
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	    
	}	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
			
	/**
	 * Time left and a wall-clock stamp are stored only once the test has started. loadTimerState
	 * later subtracts the elapsed time from such a stamp.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putInt("Mode"              ,mode);
		savedInstanceState.putInt("Question"         ,currentIndex);
		savedInstanceState.putBoolean("ReviewFromSearch",reviewFromSearch);
		savedInstanceState.putParcelableArrayList("List_Questions",questions);
		
		// Before the test starts there is no stamp to store, so the restored time uses the
		// defaults.
		if (testStarted)
		{
			savedInstanceState.putInt("m_iMinutes"          ,minutesLeft);
			savedInstanceState.putInt("m_iSeconds"          ,secondsLeft);
			savedInstanceState.putLong("savedTime"        ,System.currentTimeMillis());
		}
		savedInstanceState.putBoolean("m_bTestStarted"          ,testStarted);
		savedInstanceState.putParcelableArrayList("m_Categorias"       ,categories);
		savedInstanceState.putInt("m_iTestQuestions"  ,testQuestionCount);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		instance = null;
		// Cancels both timers so neither fires onTimeUp nor autoAdvance after destruction.
		stopTimer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // The finish item exists only in timed and review-exam modes; study and flagged review
	    // show no menu.
	    if (mode == C_MODE_TEST || mode == C_MODE_REVIEW_EXAM || mode == C_MODE_REVIEW_TEST)
	    {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menu_finish, menu);
	        return true;
	    }
	    else 
	    { 
	    	return false;
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	  	switch (item.getItemId()) 
	  	{
	    	case R.id.menu_finish_test:
    		{
    			// Drops any pending auto-advance so it cannot move the question behind the confirm
    			// dialog.
    			delayTimer.cancel();
    			SoundPlayer.play(R.raw.gan_transition,TestActivity.this);
    			confirmFinish();
    			break;
    		}
	  	}
	  	return true;
	}
	
	/**
	 * Back is consumed and handled like the exit action, so the activity is never closed directly
	 * by the system here.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			performAction(C_ACTION_EXIT);
		    return true;
		}
		return super.onKeyDown(keyCode,event);
	}   
	
    private static final int C_ACTION_EXIT			        		=0;   
    private static final int C_ACTION_PREVIOUS_QUESTION				=1;
    private static final int C_ACTION_NEXT_QUESTION			    	=2;
    private static final int C_ACTION_FLAG				    		=3;    
    private static final int C_ACTION_PRESS_EXPLAIN			      	=4;    
    private static final int C_ACTION_PRESS_SHOW_SUMMARY			=6;   
    private static final int C_ACTION_VIEW_VIDEO			      	=7; 
    
    
    /**
     * Single dispatcher for every button action; each call first plays the transition sound.
     */
    private void performAction(int action)
    {
    	SoundPlayer.play(R.raw.gan_transition,this);   
    	
    	switch (action)
		{
	    	case C_ACTION_EXIT:
			{
				// Outside study mode leaving needs confirmation; study mode closes at once.
				if (mode!=C_MODE_STUDY)
				{
					AppGlobals.showDialogWithButtons(this,
							getString(R.string.quit_test_message1),
							getString(R.string.quit_test_message2),
							getString(R.string.no),
							getString(R.string.yes),
							null,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int which)
						{
							// The listener passed after the null one records the cancel event in
							// the global before closing.
							AppGlobals.pendingEvent="test_cancel";
							finish();
						}
					});
				}
				else
				{
					finish();
				}
				
				break;
			}
	    	case C_ACTION_PRESS_SHOW_SUMMARY:
			{
				// Percent of this question's correct answers. For example 7 of 9 gives 0.777 × 100
				// = 77.7, cut to 77. A totalCount of 0 keeps it at 0 and avoids division by zero.
				int ratio = 0;
				
				if (this.currentQuestion.totalCount != 0)
				{
					ratio = (int)(((float)this.currentQuestion.correctCount / (float)this.currentQuestion.totalCount) * 100.0f);
				}					
				
				String msg1 = getString(R.string.answered_count,currentQuestion.totalCount);
				String msg2 = getString(R.string.correctly_answered_count,currentQuestion.correctCount);
				String msg3 = getString(R.string.mistaken_count,currentQuestion.totalCount-currentQuestion.correctCount);
				String msg4 = getString(R.string.success_rate,ratio); 
				
		        AppGlobals.showMessageDialog(this,getString(R.string.answering_summary),msg1+"\n"+msg2+"\n"+msg3+"\n"+msg4,"OK");
				break;
			}
	    	case C_ACTION_PRESS_EXPLAIN:
			{
				startActivity(ExplainActivity.createIntent(this,currentQuestion.explainTitle,currentQuestion.explainText));
				break;
			}
	    	case C_ACTION_FLAG:
			{
				// Toggles the flag on the shared Question object; countFlagged later reads it
				// across the whole list.
				currentQuestion.flagged=!currentQuestion.flagged;
				updateNavigation();
				break;
			}			
	    	// In flagged review, back moves one rank among flagged questions; elsewhere it moves
	    	// one list position. The previous button is disabled at rank or index 0, so a negative
	    	// index is not reached from it.
	    	case C_ACTION_PREVIOUS_QUESTION:
			{
				if (mode == C_MODE_REVIEW_FLAGGED)
					showFlaggedQuestion(flaggedIndex-1);
				else                        // Normal backward navigation.
					showQuestion(currentIndex-1);
				break;
			}
	    	case C_ACTION_NEXT_QUESTION:
			{
				// Study mode just steps forward, since its next button is disabled on the last
				// question. In flagged review the last flagged question ends the session. Test and
				// review modes either step or, on the last question, switch to flagged review or
				// finish.
				switch (mode)
				{
					case C_MODE_STUDY:
					{
						showQuestion(currentIndex+1);
						break;
					}
					case C_MODE_REVIEW_FLAGGED:
					{
						// canNavigate returns true, so this branch always runs.
						if (canNavigate())
						{
							// Go to next flagged question
							if (flaggedIndex < flaggedCount-1)
								showFlaggedQuestion(flaggedIndex+1);
							else 
								finishTest();		// Flagged reviewing is over.
						}
						break;
					}
					case C_MODE_TEST:
					case C_MODE_REVIEW_TEST:
					case C_MODE_REVIEW_EXAM:
					{  
						
						// Uses the 0-based index before moving. With an interval of 10 the message
						// shows when leaving index 10, 20 and so on, never at index 0.
						if (currentIndex != 0 && currentIndex % AdInterval.getInterval() == 0)
						{
							DialogHelper.showMessage(this,getString(R.string.interstitial_msg), "", null);
						}
						
						if (canNavigate())
						{
							// Go to next question
							if (currentIndex < totalQuestions-1)
								showQuestion(currentIndex+1);
							else                      // Last question reached.
							{
								// Flags are counted once here; flaggedCount then bounds forward
								// moves in flagged review.
								flaggedCount = countFlagged();
																
								if (flaggedCount > 0)
								{
									// Switching mode loads the first flagged question through
									// showFlaggedQuestion(0) before the message dialog appears.
									setMode(C_MODE_REVIEW_FLAGGED);
									AppGlobals.showMessageDialog(this,getString(R.string.exam_finished_caption),getString(R.string.exam_finished_message),getString(R.string.ok));
								}
								else finishTest();		// Test finished here.
							}
						}
						break;
					}
				}
				break;
			}
	    	case C_ACTION_VIEW_VIDEO:
			{
				// Cancels auto-advance so the question does not change while the video plays.
				delayTimer.cancel();
				
				Intent playvideo=new Intent(this,VideoPlayerActivity.class);
				playvideo.putExtra("VideoName", currentQuestion.videoName);
	            this.overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
	            startActivity(playvideo);			
				break;
			}			
		}
    }
    
	/**
	 * Hook for blocking forward moves; it currently never blocks.
	 */
	private boolean canNavigate()
	{
		return true;
	}
	
	/**
	 * Auto-advance needs the setting enabled, and it is also turned off in review-exam mode while
	 * the lock setting is on.
	 */
	boolean shouldAutoAdvance()
    {
    	AppSettings settings = AppSettings.getInstance(this);
    	return settings.isAutoAdvanceEnabled() && (mode != C_MODE_REVIEW_EXAM || !settings.isLocked()); 
    }

	/**
	 * Locked review exam: answers freeze after the first pick and show right or wrong at once,
	 * through isEnabled and getView.
	 */
	boolean isLockedMode()
    {
    	return mode == C_MODE_REVIEW_EXAM && AppSettings.getInstance(this).isLocked(); 
    }

    
	/**
	 * Animated variant used for user navigation; only the first load in onCreate passes false.
	 */
	private void showQuestion(int index)
    {	
    	loadQuestion(index, true);
    }
	
    /**
     * Points currentIndex and currentQuestion at the new question, then refreshes every view that
     * depends on it: navigator, counter, subtitle, image, answer list, nav buttons and explain
     * button. index must be within questions, or get throws.
     */
    private void loadQuestion(int index, boolean animate)
    { 
    	// Highlight button
    	answerNavigator.highlightButton(index, animate);
    	
    	// Cancel any pending action.
    	delayTimer.cancel();
    	
    	// currentQuestion must change before the adapter and the count helpers use it.
    	currentIndex = index;
    	currentQuestion=(Question) questions.get(currentIndex);
    	// The extra item is the question view shown above the answers, when there is a title.
    	itemCount    = currentQuestion.answers.size()+(currentQuestion.explainTitle==null ? 0 : 1);
    	
    	String categoryName = "";
    	
    	// Linear search by id over the global category list; when nothing matches, the subtitle
    	// falls back to an empty category name.
    	for (Iterator<Category> it=AppGlobals.permitCategories.iterator();it.hasNext();)
        {
            Category c = it.next();
            if (c.id == currentQuestion.categoryId)
            {
                categoryName = c.name;
                break;
            }
           
        }
    	
    	
    	// Question number of question count.

		questionCountText.setText(getString(R.string.question_n_short,(currentIndex+1),totalQuestions));

    	// With a subtitle the text reads "category - subtitle"; without one it is the category
    	// name alone.
    	String sub = currentQuestion.subtitle;
    	
    	if (sub != null)
    	{
    		subtitleText.setText(String.format("%s - %s", categoryName, sub));
    	}
    	else subtitleText.setText(categoryName);
    	
    	if (currentQuestion.imagePath != null)
    	{	
    		// The zoom button opens the video, so it shows only for questions that have both an
    		// image and a video.
    		zoomButton.setVisibility(currentQuestion.videoName != null?View.VISIBLE:View.INVISIBLE);
	    	String imageName = currentQuestion.imagePath;
		    Log.d("Imagen", imageName+ "*************");
	    	// A null bitmap hides the whole image area instead of showing an empty frame.
	    	Bitmap picture   = QuizRepository.loadImage(imageName);
	    	
	    	if (picture != null)
	    	{
	    		this.questionImage.setImageBitmap(picture);
	    		questionImageContainer.setVisibility(View.VISIBLE);
	    	}
	    	else 
	    	{
		    	questionImageContainer.setVisibility(View.GONE);
	    	}
    	}
    	else 
    	{
    		questionImageContainer.setVisibility(View.GONE);
    	}    

    	// Passes mode so the adapter can draw study-mode marks and selection backgrounds.
    	questionAdapter.setQuestion(currentQuestion,itemCount,mode);
    	// Scrolls the list back to the first row, since a ListView keeps its scroll position
    	// across adapter changes.
    	questionList.setSelection(0);
    	// Read-only questions use no choice mode; others use multiple choice.
    	questionList.setChoiceMode(currentQuestion.readOnly?ListView.CHOICE_MODE_NONE:ListView.CHOICE_MODE_MULTIPLE);
    	
    	updateNavigation();  
    	
    	// Hidden in test mode because feedbackEnabled is false there, and hidden when the question
    	// has no explanation text.
    	explainButton.setVisibility(feedbackEnabled && currentQuestion.explainText != null ? View.VISIBLE : View.GONE);   
    }
    
    /**
     * In non-study modes next stays enabled on the last question because pressing it ends the test
     * or starts flagged review.
     */
    private void updateNavigation()
    {
		// Enable/disable previous/next navigation buttons.
		if (mode == C_MODE_REVIEW_FLAGGED)
			previousButton.setEnabled(flaggedIndex != 0);		// Only disable for first question.
		else previousButton.setEnabled(currentIndex != 0);
		
		// Example: in study mode with 20 questions, next is disabled only at index 19.
		nextButton.setEnabled(mode != C_MODE_STUDY || currentIndex<totalQuestions-1);
    }
   
    private void updateTimeText()
	{
	    timeText.setText(getString(R.string.testinfo_time_min_sec,minutesLeft,secondsLeft));
	}
    
    // Finish test and go to result if we were in test mode. 
    private void finishTest()
    {
    	// Stops the timer first so onTimeUp cannot fire after the result screen starts. Mode,
    	// categories and question count go to TestResultActivity.
    	stopTimer(); 
    	finish();
    	Intent  intent =new Intent(this,TestResultActivity.class);
		intent.putExtra("Mode",mode);
	    intent.putExtra("m_Categorias",categories);
	    intent.putExtra("m_iTestQuestions",testQuestionCount);
		startActivityForResult(intent,0);
    }
    
    /**
     * Finds the question whose rank among flagged questions equals index. With flags on list
     * positions 3, 7 and 12, index 1 shows position 7. If index is past the last flagged question
     * nothing loads, but flaggedIndex is still stored.
     */
    private void showFlaggedQuestion(int index)
    {
    	flaggedIndex=index;
    	
    	// rank counts only flagged questions seen so far, so it matches flaggedIndex numbering.
    	int rank = 0;
    	
    	for (int i=0;i < questions.size();i++)
    	{
    		if (((Question) questions.get(i)).flagged)
    		{
    			if (rank == index)
    			{
    				showQuestion(i);
    				return;
    			}
    			
    			rank++;
    		}
    	}
    }

	/**
	 * Only the listener after the null one calls finishTest, which stops the timer and opens the
	 * results.
	 */
	private void confirmFinish()
	{
		AppGlobals.showDialogWithButtons(this,
				getString(R.string.finish_test),
				getString(R.string.finish_dialog_message),
				getString(R.string.no),
				getString(R.string.yes),
				null,
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface  dialog,int which)
			{
				finishTest();
			}
		});
	}
    
    /**
     * Full pass over the list, so its cost grows with the number of questions.
     */
    private int countFlagged()
    {
    	int count = 0;
    	
    	for (int i=0;i < questions.size();i++)
    	{
    		if (((Question) questions.get(i)).flagged) count++;
    	}
    	
    	return count;
    }
    
    /**
     * Counts selections on currentQuestion only; onItemClick and autoAdvance compare it with
     * maxSelections.
     */
    private int countSelectedAnswers()
    {
    	int count = 0;
    	
    	for (int i=0;i < currentQuestion.answers.size();i++)
    	{
    		if (((Answer) currentQuestion.answers.get(i)).selected) count++;
    	}
    	
    	return count;
    }

    /**
     * Shows 0:00 and plays the failure sound with a dialog on whichever activity is current, since
     * that may not be this one. It does not end the test, and any failure while showing is
     * swallowed.
     */
    private void onTimeUp()
    {
        secondsLeft = 0;
        minutesLeft = 0;
        updateTimeText();

        // The dialog is skipped when BaseActivity reports the current activity as destroyed.
        BaseActivity currentActivity = BaseActivity.getCurrent();
        if (!currentActivity.getDestroyed())
        {
            try
            {
        		SoundPlayer.play(R.raw.gan_test_failed,currentActivity);
				AppGlobals.showMessageDialog(currentActivity,getString(R.string.finificado_title),getString(R.string.time_up_message),getString(R.string.ok));
            }
			catch (Exception e)
			{
				// The current activity may no longer be able to show the dialog.
			}    
        }
    }

    /**
     * Rebuilds remaining time from getExtras(), falling back to AppConfig.defaultMinutes and 0
     * seconds. When a saved stamp is present, the time passed since then is subtracted.
     */
    private void loadTimerState()
    {
    	minutesLeft=getExtras().getInt("m_iMinutes",AppConfig.defaultMinutes);
        secondsLeft=getExtras().getInt("m_iSeconds",0);
        
        // Long arithmetic avoids int overflow. Example: 5 min 30 s gives (300 + 30) × 1000 =
        // 330000 ms.
        millisLeft = (minutesLeft*60L+secondsLeft)*1000L;
        
        long time=getExtras().getLong("savedTime");
        
        // A stamp of 0 means none was saved, so the full time is kept.
        if (time!=0)
        {
        	long finish = System.currentTimeMillis();
        	millisLeft-=finish-time;
        	
        	if (millisLeft < 0) millisLeft=0;
        	
			// Example: 330000 ms minus 90000 ms elapsed leaves 240000 ms, giving 4 minutes and 240
			// − 240 = 0 seconds. A negative result was clamped to 0 above.
			minutesLeft=(int)(millisLeft/1000/60);
			secondsLeft=(int)(millisLeft/1000-minutesLeft*60);
        }
    }
    
    /**
     * Needs millisLeft set first. The timer ticks each second, and onFinish calls onTimeUp.
     */
    void startTimer()
    {
        countdown=new CountDownTimer(millisLeft,1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Counts the displayed time down separately from millisUntilFinished, so each tick
                // is exactly one second off the display.
                secondsLeft--;

                // Borrow a minute on wrap: 1:00 becomes 0:-1, then 0:59.
                if (secondsLeft<0 || secondsLeft>59)
                {
                    secondsLeft += 60;
                    minutesLeft--;

                    // Once minutes run out, the display clamps at 0:00.
                    if (minutesLeft<0)
                    {
                        minutesLeft = 0;
                        secondsLeft = 0;
                    }
                }
                updateTimeText();
            }
            @Override
            public void onFinish()
            {
                onTimeUp();
            }
        };

        // With no time left the timer is not started and time-up is reported at once.
        if (millisLeft<=0) onTimeUp();
        else countdown.start();
    }
    
    /**
     * Safe to call repeatedly; the null check skips an already stopped countdown.
     */
    void stopTimer()
    {
    	if (countdown!=null)
        {
            countdown.cancel();
            countdown=null;
        }
    	
    	// Also drops any pending auto-advance.
    	delayTimer.cancel();
    }


	void vibrate(boolean good)
	{
		// Vibrate 300 ms if bad 100 ms if good.
       	long dur = good ? 100l : 300l;
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null)
        {
            // From API 26 the VibrationEffect overload is used; older releases use the
            // duration-only overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                vibrator.vibrate(VibrationEffect.createOneShot(dur,VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else
            {
                vibrator.vibrate(dur);
            }
        }
    }
	    
	/**
	 * Finds the views, wires each button to performAction, and creates the adapter and navigator.
	 * The navigator is built last because it reads questions and mode.
	 */
	public void bindViews()
	{
		this.timeText            = (TextView)findViewById(R.id.QuestionCount);
		this.subtitleText		 = (TextView)findViewById(R.id.subtitleText);
		this.questionNumberText  = (TextView)findViewById(R.id.QuestionNumber);
		// questionNumberText and questionCountText both refer to the QuestionNumber view;
		// loadQuestion writes the counter through questionCountText.
		this.questionCountText   = (TextView)findViewById(R.id.QuestionNumber);
		this.questionImage       = (ImageView)findViewById(R.id.question_image);
		this.zoomButton			 = (ImageButton)findViewById(R.id.zoom_button);
		// The zoom button plays the question's video rather than enlarging the image.
		zoomButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				performAction(C_ACTION_VIEW_VIDEO);
			}
		});
		this.questionImageContainer = (LinearLayout)findViewById(R.id.questionImageContainer);  
		this.summaryButton       = findViewById(R.id.summary_button);	  
		summaryButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				performAction(C_ACTION_PRESS_SHOW_SUMMARY);
			}
		});
		this.explainButton       = findViewById(R.id.answer_explain_button);	  
		explainButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				performAction(C_ACTION_PRESS_EXPLAIN);
			}
		});
		this.previousButton      = findViewById(R.id.previous_button);	  
		previousButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				performAction(C_ACTION_PREVIOUS_QUESTION);
			}
		});
		findViewById(R.id.flag_button).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				performAction(C_ACTION_FLAG);
			}
		});
		this.nextButton          = findViewById(R.id.next_button);	  
		nextButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				performAction(C_ACTION_NEXT_QUESTION);
			}
		});
		
		// Tapping the image opens ImageZoomActivity with a shared-element transition named
		// "image".
		this.questionImage.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v,MotionEvent motionEvent) 
			{
				// Reacts only on ACTION_DOWN, so one tap launches one zoom.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) 
				{
					if (currentQuestion.imagePath != null)
					{
		    			delayTimer.cancel();
						SoundPlayer.play(R.raw.gan_transition,TestActivity.instance);
						final Intent   intent      = new Intent(TestActivity.instance,ImageZoomActivity.class);
		        
						intent.putExtra("Image_Zoom",currentQuestion.imagePath);
	
						ActivityOptions options 	= ActivityOptions.makeSceneTransitionAnimation(TestActivity.this,questionImage,"image");
						startActivity(intent,options.toBundle());
					}
				}
				// Returns true for every event, so the image consumes all touches.
				return true;
			}
		});
						  
		questionList = (ListView)findViewById(R.id.questionOptions);
		questionList.setOnItemClickListener(this);
	    questionAdapter = new QuestionAdapter(); 
	    questionList.setAdapter(questionAdapter);
	    
	    // Needs questions and mode set, since the constructor reads both.
	    answerNavigator = new AnswerNavigator();
	}

		  
	/**
	 * Handles answer picks in every mode except study. When no question row is shown, position is
	 * shifted so answer k is always at k + 1.
	 */
	@Override
	public void onItemClick(AdapterView parent,View v,int position,long id)
	{   
		if (currentQuestion.explainTitle==null) position++;
		
		
		// Position 0 is the question row and is ignored. Study mode ignores every click.
		if (position>0 && mode != C_MODE_STUDY)
		{    
			// position − 1 is the index into answers, after the shift above.
			Answer a = (Answer) currentQuestion.answers.get(position-1);
			
			
			//Si la respuesta ya estaba seleccionada
	        if (a.selected) 
	        {
	        	// Clicking a selected answer clears it; no auto-advance follows a deselect.
	        	a.selected=false;
	        }
	        //Si la respuesta no estaba seleccionada
	        else 
	        { 
	        	// After selecting, the rule count ≤ maxSelections is restored if broken.
	        	a.selected=true;
	        	
	        	// si el numero de respuestas es mayor que lo que se puede.
	        	if (countSelectedAnswers() > currentQuestion.maxSelections)
	        	{
	        		// Deseleccionar otra
					for (int N=0;N < currentQuestion.answers.size();N++)
					{
						// Clears the first other selected answer in list order. Example:
						// maxSelections 1, answer 0 selected, click answer 2: count becomes 2, so
						// answer 0 is cleared.
						a = (Answer) currentQuestion.answers.get(N);
						
						// Skips the answer just clicked so the new pick survives.
						if (N != position-1)
						{
		    				if (a.selected)
		    				{
		    					a.selected=false;
		    					break;
		    				}
	    				}
					}
	        	}
	        	
	        	// Reaching exactly maxSelections arms auto-advance, except on the last question
	        	// and in flagged review. autoAdvance re-checks the count when the timer fires.
	        	if (countSelectedAnswers() == currentQuestion.maxSelections)
	        	{
	        		// Restarting after cancel resets the 10 ms delay on repeated picks.
	        		if (shouldAutoAdvance() && currentIndex<totalQuestions-1 && mode != C_MODE_REVIEW_FLAGGED)
	        		{
	        			delayTimer.cancel();
						delayTimer.start();
	        		}
	        	}
	        }
	        
			// In locked review the phone vibrates: 100 ms when vibrate gets true, 300 ms when it
			// gets false. The explain button then plays the grow animation.
			if (isLockedMode())
			{
				vibrate(a.selected == a.correct);
				explainButton.startAnimation(AnimationUtils.loadAnimation(this,R.anim.grow));
			}
			
			// Redraws rows so backgrounds and, in locked mode, right and wrong marks update.
			questionAdapter.notifyDataSetChanged();	
		}
	}

	
	/**
	 * Row of numbered buttons, one per question, for jumping directly to a question. It exists
	 * only in study mode with fewer than 100 questions and is hidden otherwise.
	 */
	private class AnswerNavigator implements View.OnClickListener
    {
		/**
		 * Colour per highlight type: type n uses entry n − 1, so selected, answered and not
		 * answered map to entries 0 to 2.
		 */
		private final int buttonColors[] = {R.color.button_selected,
											R.color.button_answered,
											R.color.button_not_answered,
											R.color.button_flagged};

    	/**
    	 * True when no buttons were built; highlightButton then returns at once.
    	 */
    	boolean disabled;
    	HorizontalScrollView scrollView;
    	LinearLayout buttonRow;
    	/**
    	 * Button for question i sits at index i; its tag also holds i for onClick.
    	 */
    	ArrayList buttons;

    	/**
    	 * Must run after questions and mode are set; it reads both.
    	 */
    	public AnswerNavigator()
	    {
    		scrollView = (HorizontalScrollView)findViewById(R.id.buttonScrollView);
			buttonRow  = (LinearLayout)findViewById(R.id.buttonRow);

    		// Button navigation allowed only in study mode for less than 100 questions.
    		if (questions.size() < 100 && mode==C_MODE_STUDY)
    		{
    			// Clears the row first so rebuilding never leaves old buttons behind.
    			buttons = new ArrayList(questions.size());

	    		LayoutInflater inflater = getLayoutInflater();
	    		
				buttonRow.removeAllViews();
				
				AppCompatButton button;
	    		
	    		for (int i=0;i < questions.size();i++)
	    		{
					button = (AppCompatButton)inflater.inflate(R.layout.navigator_button,buttonRow,false);
	    			button.setText(String.valueOf(i+1));    
	    			button.setTag(i);
	    			button.setOnClickListener(this);
	    		
	    			buttons.add(button);
				
	    			buttonRow.addView(button);
	    		}
    		}
	    	else 
	    	{
		    	// buttons stays null in this case, so every caller must respect disabled.
		    	disabled = true;
		    	
	    		scrollView.setVisibility(View.GONE);
	    	}
	    }
    	
    	/**
    	 * Colours each button by state, then scrolls only when the selected button is partly out
    	 * of view. index must be a valid button position.
    	 */
    	public void highlightButton(int index, boolean smoothScroll)
    	{
    		if (disabled) return;
    		
    		// Requires index to be a valid button position, so it must match the question index.
    		AppCompatButton selectedButton = (AppCompatButton)buttons.get(index);
    		AppCompatButton button;
    		 		
    		int backgroundType; // 0 = no highlight, 1 = selected, 2 = answered, 3 = not-answered
    		
    		// Buttons other than the selected one get type 0 unless this is study mode outside a
    		// search review. There they are coloured answered or unanswered.
    		for (int i=0; i<buttons.size(); i++) 
	    	{
	    		button = (AppCompatButton) buttons.get(i);
	    		backgroundType = 0;
	    		
	    		if (i==index)
	    		{
	    			backgroundType=1;
	    		}
	    		else
	    		{
	    			if (mode == C_MODE_STUDY)
		    		{
		    			if (!reviewFromSearch)
		    			{
		    				final Question question = (Question) questions.get(i);

			    			if (question.answered)
			    				backgroundType=2;
			    			else backgroundType=3;
		    			}
		    		}
	    		}
	    			
	    		// Type 0 clears any colour filter left on a recycled button. Types 1 to 3 index
	    		// buttonColors from its entry 0, the selected colour.
	    		if (backgroundType == 0)
	    			button.getBackground().clearColorFilter();
	    		else 
	    			button.getBackground().setColorFilter(getResources().getColor(buttonColors[backgroundType - 1]), PorterDuff.Mode.MULTIPLY);
	    	}
    		
    		// getHitRect gives the button's bounds in the row's coordinates, comparable with the
    		// scroll offset.
    		Rect rect=new Rect();
    		selectedButton.getHitRect(rect);
    		
    		// Scroll so we can see selected button.
    		int offset=-1;
    		
    		// Left edge off screen: scroll so the button sits at the left edge.
    		if (rect.left < scrollView.getScrollX())
    		{
    			offset=rect.left;
    		}
    		
    		// Right edge off screen: align the button's right edge with the view's right edge.
    		// Example: scrollX 200, width 400, button 620 to 680 gives offset 680 − 400 = 280.
    		// This check runs second, so it wins if both apply.
    		if (rect.right >= scrollView.getScrollX()+scrollView.getWidth())
    		{
    			offset=rect.right-scrollView.getWidth();
    		}
    		
    		// -1 means the button is fully visible and the scroll is left alone.
    		if (offset != -1)
    		{
    			if (smoothScroll) scrollView.smoothScrollTo(offset,0);
    			else scrollView.scrollTo(offset,0);
    		}
    	}

		@Override
    	public void onClick(View v)
    	{
			SoundPlayer.play(R.raw.gan_transition,TestActivity.this);
			
			// The tag was set to the question index when the button was built.
			int index = (Integer)v.getTag(); 
				
			showQuestion(index);
    	}
    }
	
	/**
	 * Fired by delayTimer; it advances only if the selection still meets maxSelections, so a pick
	 * changed during the delay cancels the move.
	 */
	void autoAdvance()
	{   
		// Still have the same number of answers selected.
		if (countSelectedAnswers()==currentQuestion.maxSelections)
		{
			performAction(C_ACTION_NEXT_QUESTION);
		}
	}
	
	/**
	 * Draws the current question as an optional question row followed by one row per answer. All
	 * row positions shift by one when explainTitle is null.
	 */
	private class QuestionAdapter extends BaseAdapter
	{  
		private LayoutInflater inflater;
	    private Question       question;

	    /**
	     * Row count and mode are copied in by setQuestion; mode here shadows the activity's field.
	     */
	    private int            count;
	    private int            mode;
	    
		/**
		 * Any selected answer counts. In locked mode this decides whether rows lock and marks
		 * show.
		 */
		private boolean hasSelectedAnswer(Question q)
		{
	        for (Answer a : (ArrayList<Answer>) q.answers)
	        {
	            if (a.selected) return true;
	        }
	        
	        return false;
		}
		
	    public QuestionAdapter()
	    {
	    	super();
	        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	            
	    /**
	     * Must be called before the list draws, since the other methods read question without a
	     * null check.
	     */
	    public void setQuestion(Question question,int itemCount, int mode)
	    {
	        this.question = question;
	        this.count    = itemCount;
	        this.mode     = mode;
	        
	        this.notifyDataSetChanged();
	    }
	    
	    @Override
	    public int getCount()
	    {
	        return this.count;
	    }
	       
	    @Override
	    public String getItem(int position)
		{
			return null;
		} 
	    
	    /**
	     * Two layouts, the question view and the answer row, so the list only recycles a row into
	     * a matching position.
	     */
	    @Override
	    public int getViewTypeCount()
	    {
			return 2;
	    }

	    @Override
	    public int getItemViewType(int position)
	    {
	    	// Same row shift as in getView, isEnabled and onItemClick. All four must change together
	    	// or clicks, enabled rows and view types will not match the drawn rows.
	    	if (question.explainTitle == null) position++;
	    	
			return position == 0 ? 0 : 1;
	    }
	    
	    @Override
	    public long getItemId(int position) 
	    {
	        return position;
	    }
	    
	    @Override
	    public boolean isEnabled(int position)
	    {
	        // The question row is never clickable. In locked mode all answers lock once any answer
	        // is selected, so the first choice is final. Rows shift as in getView.
	        if (question.explainTitle == null) position++;
	        return position != 0 && !(isLockedMode() && hasSelectedAnswer(question));
	    }
	    
	    /**
	     * Reuses a recycled row of the matching type, creating one only when none is given.
	     */
	    @Override
	    public View getView (int position, View row, ViewGroup parent)
	    {
	    	if (question.explainTitle==null) position++;
	    	
	    	// The first item is the QuestionView.
	    	if (position==0)
	    	{
	    		if (row==null)
	    		{
	    			// The question row is built in code rather than inflated.
	    			row = new QuestionView(TestActivity.this);
	    		}
	    		((QuestionView)row).setQuestion(question,5);
	    	}
	    	else
	    	{
	    		// The four view lookups below run on every bind, recycled rows included.
	    		if (row==null) row=inflater.inflate(R.layout.answer_row,parent,false); 
	    		
	    		View rowContainer = row.findViewById(R.id.rowContainer);
	    		TextView text=(TextView)row.findViewById(R.id.text);
	    		ImageView statusImage=(ImageView)row.findViewById(R.id.rightWrongAnswer);
	    		
	    		ImageView image=(ImageView)row.findViewById(R.id.img_answer);
	    		ImageView numberIcon=(ImageView)row.findViewById(R.id.numberIcon);
	    		
	    		text.setTypeface(Typeface.DEFAULT);			   
	    		// Same position − 1 answer index as in onItemClick.
	    		Answer currentAnswer = (Answer) question.answers.get(position-1);
	    		
	    		numberIcon.setVisibility(View.VISIBLE);
	            final int[] numeros = {R.drawable.ans1,R.drawable.ans2,R.drawable.ans3,R.drawable.ans4};
	    		numberIcon.setVisibility(View.VISIBLE);
	    		// numeros has four entries, so this row layout covers answer positions 1 to 4.
	    		numberIcon.setBackgroundResource(numeros[position-1]);
	  	         
		    	  
		        // Selection backgrounds show only outside study mode, which has no selections. The
		        // marks further on may override this background.
		        if (currentAnswer.selected && mode != C_MODE_STUDY)
		        	rowContainer.setBackgroundResource(R.drawable.btn_select_radio);  

		        else rowContainer.setBackgroundResource(R.drawable.form_item_touchable);
		    	 
		    	String ans=currentAnswer.text;
		    	// Text starting with '@' names an asset image. For example "@sign.png" loads the
		    	// asset "sign.png" in place of text.
		    	if (ans.charAt(0) != '@')
		        {  
		        	text.setVisibility(View.VISIBLE);
		            text.setText(ans);
		            image.setVisibility(View.GONE);
		        }
		        else
		        {    
		            image.setVisibility(View.VISIBLE);
		            text.setVisibility(View.GONE);
		            
		            Bitmap b=AppGlobals.loadBitmapFromAssets(ans.substring(1));
		            
		            image.setImageBitmap(b);    
		        }
		        
		        // Study mode always shows right and wrong marks; locked mode shows them once any
		        // answer is picked. The correct answer gets the green mark and a selected wrong
		        // one the cross.
		        if (mode == C_MODE_STUDY || (isLockedMode() && hasSelectedAnswer(question)))
		        {
			        if (currentAnswer.correct)
			        {
			        	statusImage.setVisibility(View.VISIBLE);
			        	statusImage.setImageResource(R.drawable.rightanswer);
			        	rowContainer.setBackgroundResource(R.drawable.bg_right_answer);
			        }
			        else if (currentAnswer.selected)
			        {  
			        	statusImage.setVisibility(View.VISIBLE);
			        	statusImage.setImageResource(R.drawable.icon_radio_cross);
			        	rowContainer.setBackgroundResource(R.drawable.wrong_answer_background);
			        }
			        else statusImage.setVisibility(View.GONE);
		        }
		        else statusImage.setVisibility(View.GONE);
	    	}
	    	
	    	return row;
	    }
	}
}
