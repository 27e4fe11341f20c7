package com.jalnetor.commons.actionbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * An item of the library's own menu (ActionBarMenu). It only records what is set on it; the
 * toolbar or popup that shows the menu reads it back.
 */
public class ActionMenuItem implements MenuItem {
	private final Context context;
	private final int id;
	private final int groupId;
	private final int order;
	private CharSequence title;
	private CharSequence titleCondensed;
	private Drawable icon;
	private int iconRes;
	private Intent intent;
	private char numericShortcut;
	private char alphabeticShortcut;
	private boolean checkable;
	private boolean checked;
	private boolean visible = true;
	private boolean enabled = true;
	private int showAsActionFlags;
	private View actionView;
	private ActionProvider actionProvider;
	private OnMenuItemClickListener clickListener;

	public ActionMenuItem(Context context, int groupId, int id, int order, CharSequence title) {
		this.context = context;
		this.groupId = groupId;
		this.id = id;
		this.order = order;
		this.title = title;
	}

	public int getShowAsActionFlags() {
		return showAsActionFlags;
	}

	/**
	 * The drawable resource set with setIcon(int), 0 for none.
	 */
	public int getIconRes() {
		return iconRes;
	}

	/**
	 * Runs the click listener, when there is one; true when it handled the click.
	 */
	public boolean invoke() {
		return clickListener != null && clickListener.onMenuItemClick(this);
	}

	@Override
	public int getItemId() {
		return id;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		return setTitle(context.getText(title));
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		this.titleCondensed = title;
		return this;
	}

	@Override
	public CharSequence getTitleCondensed() {
		return titleCondensed != null ? titleCondensed : title;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		this.iconRes = 0;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		this.iconRes = iconRes;
		this.icon = iconRes == 0 ? null : context.getDrawable(iconRes);
		return this;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		this.numericShortcut = numericChar;
		this.alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		this.numericShortcut = numericChar;
		return this;
	}

	@Override
	public char getNumericShortcut() {
		return numericShortcut;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		this.alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return alphabeticShortcut;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		this.checkable = checkable;
		return this;
	}

	@Override
	public boolean isCheckable() {
		return checkable;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean hasSubMenu() {
		return false;
	}

	@Override
	public SubMenu getSubMenu() {
		return null;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.clickListener = listener;
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	@Override
	public void setShowAsAction(int actionEnum) {
		this.showAsActionFlags = actionEnum;
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		this.showAsActionFlags = actionEnum;
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		this.actionView = view;
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		this.actionView = View.inflate(context, resId, null);
		return this;
	}

	@Override
	public View getActionView() {
		return actionView;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		this.actionProvider = actionProvider;
		return this;
	}

	@Override
	public ActionProvider getActionProvider() {
		return actionProvider;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}
