/*
 * Caches, per folder key, a set of three move actions and the MessageActions model they share, and
 * builds both lazily on first request. Every action gets the same activity host and event bus.
 * onActivityResult forwards each result to every cached action, so whichever action started the
 * request can handle it.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageActions;
import com.elmelia.move.ArchiveMoveAction;
import com.elmelia.move.MoveMessagesAction;
import com.elmelia.move.SpamMoveAction;

import java.util.Map;

public class MoveHandlerCache {
	
	private ActivityHost activity;
	private EventBus events;
	private Map<String, MoveHandlers> handlersByFolder;
	private Map<String, MessageActions> modelsByFolder;
	private String accountId;
	private String folderId;
	private boolean useSubfolders;
	private boolean showHidden;
	
	public MoveHandlerCache(ActivityHost activity, EventBus events, String accountId, String folderId, boolean useSubfolders, boolean showHidden) {
		handlersByFolder = AndroidUtils.newHashMap();
		modelsByFolder = AndroidUtils.newHashMap();
		this.activity = activity;
		this.events = events;
		this.accountId = accountId;
		this.folderId = folderId;
		this.useSubfolders = useSubfolders;
		this.showHidden = showHidden;
	}

	private MoveHandlers createHandlers(String folder) {
		// The model comes through its own cache first, so the three actions of one folder share a
		// single MessageActions instance.
		MessageActions model = getModel(folder);
		MoveHandlers h = new MoveHandlers();
		h.copyHandler = new MoveMessagesAction(activity, folder, model, events);
		h.deleteHandler = new SpamMoveAction(activity, folder, model, events);
		h.moveHandler = new ArchiveMoveAction(activity, folder, model, events);
		return h;
	}	

	/**
	 * Creates at most one model per folder key and passes it the account, folder id, subfolder
	 * flag and hidden flag fixed at construction.
	 */
	private MessageActions getModel(String folder) {
		MessageActions m = modelsByFolder.get(folder);
		if (m == null) {
			m = new MessageActions(folder, accountId, folderId, useSubfolders, showHidden);
			modelsByFolder.put(folder, m);
		}
		return m;
	}

	/**
	 * Repeated calls with the same folder return the same MoveHandlers object.
	 */
	public MoveHandlers getHandlers(String folder) {
		MoveHandlers result = handlersByFolder.get(folder);
		if (result == null) {
			result = createHandlers(folder);
			handlersByFolder.put(folder, result);
		}
		
		return result;
	}	
	
	/**
	 * Only handler sets already requested through getHandlers receive the result; each set gets it
	 * in copy, move, delete order.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (MoveHandlers h : handlersByFolder.values()) {
			h.copyHandler.onActivityResult(requestCode, resultCode, data);
			h.moveHandler.onActivityResult(requestCode, resultCode, data);
			h.deleteHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
