/*
 * Dispatches messages by their what code into UI work on the Main activity: toasts, a pause and
 * resume of the cocos2d director, the player-name dialog, one-time ad setup, and a resource
 * download and unpack dialog. The download cases share three fields kept on the activity: dialog,
 * textView and progressBar. The dialog-building cases fill them in, and the progress and status
 * cases only read them, so those later codes rely on a building case having run first. The cancel
 * listeners set activity.dialog back to null, and the unpack case checks for that and builds a
 * replacement.
 */
package com.velbedor.xmpanda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;

import org.cocos2d.nodes.CCDirector;

final class MainHandler extends Handler {
	/**
	 * Holds all state the cases read and write; the download dialog, its text view and its
	 * progress bar live on the activity rather than on the handler.
	 */
	final Main activity;
	
	MainHandler( Main activity ) {
		this.activity = activity;
	}
	
	@Override
    //主线程的handleMessage方法
    public final void handleMessage(Message msg)
    {

            //获取发过来的消息
            switch(msg.what)
            {
                    //打印信息
                    case 101:
                            // The toast text is read from the bundle key content.
                            Bundle b = msg.getData();
                            Toast.makeText(activity, b.getString("content"), Toast.LENGTH_LONG).show();
                            break;
                    case 102:
                            msg.getData();
                            break;
                    case 104:
            			// Pauses the director, sleeps 5 ms on this thread, shows the resume toast,
            			// sleeps another 5 ms, then resumes the director.
            			CCDirector.sharedDirector().onPause();
            			try {
            			Thread.sleep(5);
            			} catch (InterruptedException e) {
            			e.printStackTrace();
            			}
            			Toast.makeText(Main.instance, activity.getString(R.string.resume), Toast.LENGTH_LONG).show();
            			try {
            			Thread.sleep(5);
            			} catch (InterruptedException e) {
            			e.printStackTrace();
            			}
            			CCDirector.sharedDirector().onResume();                        
            			break;
                    case 105: {
            				// Inflates subscore_dialog and shows it in a Dialog with the custom
            				// dialog style.
            				LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // 获取布局文件的视图    
            	            RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.subscore_dialog, null);
            	            
            	            //使用这个View创建Dialog
            	            Dialog dialog = new Dialog(activity, R.style.dialog);
            	            dialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            	            dialog.show();
            	            // Back is swallowed, so the close button and a successful submit are
            	            // the ways out that this code sets up.
            	            dialog.setOnKeyListener(new BackKeyListener(this));
            	            EditText nameEditText = (EditText)dialog.findViewById(R.id.dialog_name_edittext);
            	            // Prefills the field with the currently saved name.
            	            nameEditText.setText(GameSaveData.getInstance().getMyName());
            	            
            	            ImageButton sulmitButton = (ImageButton)dialog.findViewById(R.id.dialog_name_confirm_button);
            	            sulmitButton.setOnClickListener(new NameSubmitListener(this, nameEditText, dialog));
            	            ImageButton dismissButton = (ImageButton)dialog.findViewById(R.id.dialog_name_close_button);
            	            dismissButton.setOnClickListener(new DismissClickListener(this, dialog));
                            break;
                    }
                    case 108:
                    	// set up ads only once
            		if (!activity.adConfigured) {
        				activity.configAD(true);
        			}
                            break;
                            
                    case 0xc8: {
                    	ProgressBar progressBar;
                    	TextView textView;
                    	LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    	View view = layoutInflater.inflate(R.layout.download_progress, null);
                    	// Shows the download dialog with a cancel button wired to
                    	// DownloadCancelListener, then stores the dialog, text view and bar on the
                    	// activity for the progress codes.
                    	AlertDialog dialog = new AlertDialog.Builder(activity)
                    		.setTitle(R.string.text_title_res_download)
                    		.setNegativeButton(R.string.text_button_cancel, new DownloadCancelListener(this))
                    		.setView(view)
                    		.show();
                    	activity.dialog = dialog;
                    	textView = (TextView)view.findViewById(R.id.download_text_progress);
                    	activity.textView = textView;
                    	progressBar = (ProgressBar)view.findViewById(R.id.download_progress);
                    	activity.progressBar = progressBar;
                    	activity.progressBar.setProgress(0);
                    	// Non-cancelable means back and outside taps do not close it; the negative
                    	// button still does.
                    	dialog.setCancelable(false);
                    	break;
                    }

                    case 0xc9: {
                    	long position, size;
                    	Bundle bundle = msg.getData();
                    	// Values come from the keys downloadsize and downloadpos, and the format
                    	// string receives position first, then size.
                    	size = bundle.getLong("downloadsize");
                    	position = bundle.getLong("downloadpos");
                    	String progress = String.format(Main.instance.getString(R.string.format_text_download), position, size);
                    	activity.textView.setText(progress);
                    	// The percentage is computed in long before the int cast: position 512000
                    	// of size 2048000 gives 51200000 / 2048000 = 25. It expects a non-zero
                    	// size.
                    	activity.progressBar.setProgress((int)(position * 100 / size));
                    	break;
                    }

                    case 0xca: {
                    	String text = Main.instance.getString(R.string.text_decompress_res);
                    	// Tools.unzip extracts res.zip from the resource directory into that same
                    	// directory, and it is called before any of the dialog updates below.
                    	Tools.unzip(Constants.resDir + "res.zip", Constants.resDir);
                    	// If the download dialog was cancelled or never shown, a replacement is
                    	// built as in the download case but with DownloadRetryCancelListener, so
                    	// the lines below have a dialog, text view and bar to use.
                    	if (activity.dialog == null) {
                        	View view = LayoutInflater.from(activity).inflate(R.layout.download_progress, null);
                        	AlertDialog dialog = new AlertDialog.Builder(activity)
                        		.setTitle(R.string.text_title_res_download)
                        		.setNegativeButton(R.string.text_button_cancel, new DownloadRetryCancelListener(this))
                        		.setView(view)
                        		.show();
                        	activity.dialog = dialog;
                        	activity.textView = (TextView)view.findViewById(R.id.download_text_progress);
                        	activity.progressBar = (ProgressBar)view.findViewById(R.id.download_progress);
                        	activity.progressBar.setProgress(0);
                        	dialog.setCancelable(false);
                    	}
                    	// Retitles whichever dialog is current and resets the bar to 0 for the
                    	// unpack phase.
                    	activity.dialog.setTitle(R.string.text_title_decompress_res);
                    	activity.textView.setText(text);
                    	activity.progressBar.setProgress(0);
                    	break;
                    }

                    case 0xcb: {
                    	String text = Main.instance.getString(R.string.text_decompress_done);
                    	// Only the text changes here; the bar keeps its last value.
                    	activity.textView.setText(text);
                    	break;
                    }

                    case 0x12c: {
                    	long position;
                    	Bundle bundle = msg.getData();
                    	// unzippos goes into the format string and straight onto the bar without
                    	// scaling, unlike the download case, which computes a percentage.
                    	position = bundle.getLong("unzippos");
                    	String progress = String.format(Main.instance.getString(R.string.format_text_unzipProgress), position);
                    	activity.textView.setText(progress);
                    	activity.progressBar.setProgress((int)position);
                    	break;
                    }

                    case 0x12d: {
                    	String text = Main.instance.getString(R.string.text_unzip_res);
                    	activity.textView.setText(text);
                    	activity.progressBar.setProgress(100);
                    	break;
                    }

                    case 0x136: {
                    	// Disables the cancel button for the copy phase, so its listener cannot
                    	// run mid-copy; case 0x138 enables it again.
                    	Button button = activity.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    	button.setEnabled(false);
                    	activity.textView.setText(R.string.text_copy_ing);
                    	activity.dialog.setTitle(R.string.text_title_copy);
                    	// The copy phase starts the bar at 10.
                    	activity.progressBar.setProgress(10);
                    	break;
                    }

               case 0x137: {
                	Bundle bundle;
                   	int progress;
                   	bundle = msg.getData();
                   	// The int under the key progress is set on the bar unscaled.
                   	progress = bundle.getInt("progress");
                   	activity.progressBar.setProgress(progress);        		
                   	break;
               		
               }
                    case 0x138: {
                    	Button button = activity.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    	button.setEnabled(true);
                    	// The relabelled button keeps the same cancel listener, so pressing it
                    	// still calls Tools.cancelDownload and clears activity.dialog.
                    	button.setText(R.string.text_button_completed);
                    	activity.textView.setText(R.string.text_copy_done);
                    	activity.progressBar.setProgress(100);
                    	break;
                    }

                    // Unknown codes are ignored.
                    default:
                    	break;
            }
    }
}
