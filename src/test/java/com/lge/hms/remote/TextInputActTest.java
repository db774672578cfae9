/*
 * Tests the text input tab. Text must reach the player within the player's length limit, and that
 * limit must survive a rotation. Text is submitted by the search button or by Enter. The voice
 * button depends on an installed speech recognizer, and its result is appended to the field. The
 * demo text input must work with no player at all. Limits are read from the field's first input
 * filter.
 */
package com.lge.hms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextInputActTest extends PlayerTest {
	/**
	 * Assumes the field's first filter is a LengthFilter; any other filter in that position throws
	 * ClassCastException.
	 */
	private static int limit(EditText field) {
		return ((InputFilter.LengthFilter) field.getFilters()[0]).getMax();
	}

	@Test
	public void textGoesToThePlayerWithinItsLimitAndIsSubmitted() throws Exception {
		player = Players.start("STU6", "text_input");
		Maintab maintab = App.connect();
		ActivityController<TextInputAct> tab = App.tab(maintab, "TextInoutAct", TextInputAct.class);
		TextInputAct input = tab.get();
		EditText first = (EditText) input.findViewById(R.id.text_input);
		// The limit comes from the player, so the test waits until the field carries the player's
		// textLimit.
		App.until(10, () -> limit(first) == player.textLimit);

		// Turning the device rebuilds the field, which keeps the player's limit.
		Configuration turned = new Configuration(input.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		tab.configurationChange(turned);
		EditText field = (EditText) input.findViewById(R.id.text_input);
		// A different object proves the field was rebuilt rather than reused.
		assertTrue(field != first);
		assertEquals(player.textLimit, limit(field));

		// The user taps the field; Robolectric's activity reports focus only when told.
		field.requestFocus();
		shadowOf(input).setCurrentFocus(field);
		field.setText("hello");
		input.findViewById(R.id.button_search_id).performClick();
		App.until(5, () -> player.received().contains("TEXT_SUBMIT hello"));
		// A submit must send TEXT_SUBMIT with the text and leave the field empty.
		assertEquals("", field.getText().toString());

		field.setText("again");
		// Only a DOWN Enter is dispatched, and it alone must trigger the submit.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		App.until(5, () -> player.received().contains("TEXT_SUBMIT again"));
		assertEquals("", field.getText().toString());
	}

	@Test
	public void voiceIsOfferedOnlyWithARecognizerAndItsResultIsAdded() {
		// With no player info, the speech button is disabled as long as no activity answers the
		// recognize-speech intent.
		ServerComm.getInstance().clearCurSeverInfo();
		TextInputAct without = Robolectric.setupActivity(TextInputAct.class);
		assertFalse(without.findViewById(R.id.button_speech_id).isEnabled());

		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "speech";
		recognizer.activityInfo.name = "Recognizer";
		// Registering a resolver for the intent lets the next TextInputAct find a recognizer.
		shadowOf(without.getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		TextInputAct input = Robolectric.setupActivity(TextInputAct.class);
		assertTrue(input.findViewById(R.id.button_speech_id).isEnabled());
		EditText field = (EditText) input.findViewById(R.id.text_input);
		field.setText("say ");
		input.findViewById(R.id.button_speech_id).performClick();
		Intent asked = shadowOf(input).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		shadowOf(input).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("hello"))));
		// The result is appended to the existing text, so "say " plus "hello" gives "say hello".
		assertEquals("say hello", field.getText().toString());
	}

	@Test
	public void demoTextInputOpensWithoutAPlayer() {
		ChooseBDAct chooser = App.chooser();
		App.until(30, () -> ServerComm.getInstance().getServerListSize() == 0
				&& chooser.findViewById(R.id.button_choose_bd_connect).isEnabled());
		// Demo model 0x400, set once the chooser has found no player, provides the text input tab.
		ServerComm.getInstance().setDemoModel(0x400);
		chooser.findViewById(R.id.button_choose_bd_connect).performClick();
		Maintab maintab = Robolectric.buildActivity(Maintab.class, App.nextStarted(chooser, 5)).setup().get();
		TextInputAct input = App.tab(maintab, "TextInoutAct", TextInputAct.class).get();
		EditText field = (EditText) input.findViewById(R.id.text_input);
		field.setText("123456789012345678901234567890123");
		// The 33 typed characters are cut to 30 by the demo field's limit.
		assertEquals(30, field.getText().length());
	}
}
