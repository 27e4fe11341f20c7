/*
 * Display target that DisplayTask hands a rendered, non-null MessageViewModel to.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageViewModel;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface IMessageActivityView {

	void display(@NotNull MessageViewModel model) throws IOException;

}
