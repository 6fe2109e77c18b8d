/*
 * Validates the name typed into the player-name dialog and, if it passes, saves it and updates
 * what depends on it. The checks run in order: empty, longer than 7 chars, then characters outside
 * the allowed set. The first failure shows a toast and returns, leaving the dialog open. Every
 * message goes through one Toast kept on the activity, which is created the first time it is
 * needed and then retargeted with setText and setDuration.
 */
package com.velbedor.xmpanda;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.PlayerApiHandle;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.views.layers.ChallengeScene;

import java.util.regex.Pattern;

import org.cocos2d.nodes.CCDirector;

final class NameSubmitListener implements View.OnClickListener {

	final MainHandler handler;
	
	final EditText nameInput;
	
	final Dialog dialog;
	
	NameSubmitListener( MainHandler handler, EditText nameInput, Dialog dialog ) {
		this.handler = handler;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View arg0) {
		MusicMange.playSound(MusicMange.buttonSound);
		final String nameString = nameInput.getText().toString();

		if (nameString == null || nameString.length() == 0) {
			if (handler.activity.toast == null) {
				handler.activity.toast = Toast.makeText(Main.instance,
						R.string.no_name_yet, Toast.LENGTH_LONG);
			}
			handler.activity.toast.setText(R.string.no_name_yet);
			handler.activity.toast.setDuration(Toast.LENGTH_LONG);
			handler.activity.toast.show();
			return;
		}
		
		// Length counts UTF-16 chars, and each CJK character in the allowed range is one char, so
		// seven CJK characters pass while eight letters fail.
		if (nameString.length() > 7) {
			if (handler.activity.toast == null) {
				handler.activity.toast = Toast.makeText(Main.instance,
						R.string.too_long_name, Toast.LENGTH_LONG);
			}
			handler.activity.toast.setText(R.string.too_long_name);
			handler.activity.toast.setDuration(Toast.LENGTH_LONG);
			handler.activity.toast.show();
			return;
		}
		
		// only CJK characters, letters, digits and underscores are allowed
		boolean isMatch = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9_]+$").matcher(nameString).matches();
		
		// Spaces and punctuation fail this check; for example, "panda 1" is rejected because of
		// its space.
		if (!isMatch) {
			if (handler.activity.toast == null) {
				handler.activity.toast = Toast.makeText(Main.instance,
						R.string.illegal_name, Toast.LENGTH_LONG);
			}
			handler.activity.toast.setText(R.string.illegal_name);
			handler.activity.toast.setDuration(Toast.LENGTH_LONG);
			handler.activity.toast.show();
			return;
		}
		// The name is saved first, then refresh(0) is called on the running scene, but only when
		// that scene is a ChallengeScene.
		GameSaveData.getInstance().setMyName(nameInput.getText().toString());
		if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
			((ChallengeScene)CCDirector.sharedDirector().getRunningScene()).refresh(0);
		}

		if (handler.activity.toast == null) {
			handler.activity.toast = Toast.makeText(Main.instance,
			R.string.success_name, Toast.LENGTH_LONG);
		}
		handler.activity.toast.setText(R.string.success_name);
		handler.activity.toast.setDuration(Toast.LENGTH_LONG);
		handler.activity.toast.show();
		//系统本地排行榜更新
		GameSaveData.getInstance().setRankPoints(1);
		
		// startTask(0) runs after the local save and rank update, and the dialog closes only on
		// this path.
		PlayerApiHandle.getInstance().startTask(0);
		dialog.dismiss();
	}

}
