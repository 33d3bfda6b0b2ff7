/*
 * Exposes a binder that other components can bind to, and relays each of its remote calls to the
 * running PocService instance held in the static PocService.Self. Every call first logs its name.
 * If Self is null at that moment, the call does nothing more. Calls that take a user list convert
 * it with AndroidUtil.getLongArray before forwarding. login and logout go through Self's main view
 * when one is attached, and otherwise call Self directly.
 */
package com.jaltatix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaltatix.aidl.Poc;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.List;

public class PocStubService extends Service {

	private static final String TAG = "PocStubService";

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind on this service instance gets the same stub object, so all clients share one
		// entry point into PocService.Self.
		return pocStub;
	}

	/**
	 * Binder calls run on binder threads, not the main thread, so anything reached through Self
	 * here runs there too.
	 */
	private final Poc.Stub pocStub = new Poc.Stub() {

		@Override
		public void inviteUser(List userIds) throws RemoteException {
			Log.i(TAG, "inviteUser");
			// Self is read again at each use, so a call that arrives before PocService sets Self,
			// or after it clears it, is dropped silently with no error to the caller.
			if (PocService.Self != null) {
				// The raw List coming across the binder is turned into a primitive long array, the
				// form InviteTmpGroup takes.
				long[] ids = AndroidUtil.getLongArray(userIds);
				PocService.Self.InviteTmpGroup(ids);
			}
		}

		@Override
		public void pullUser(List userIds) throws RemoteException {
			Log.i(TAG, "pullUser");
			if (PocService.Self != null) {
				long[] ids = AndroidUtil.getLongArray(userIds);
				PocService.Self.PullUsersToGroup(ids);
			}
		}

		@Override
		public void disjoinUser(List userIds) throws RemoteException {
			Log.i(TAG, "disjoinUser");
			if (PocService.Self != null) {
				long[] ids = AndroidUtil.getLongArray(userIds);
				PocService.Self.DisJoinUser(ids);
			}
		}

		@Override
		public void enterGroup(long groupId) throws RemoteException {
			Log.i(TAG, "enterGroup:" + groupId);
			if (PocService.Self != null) {
				// The second argument is always false on this path.
				PocService.Self.EnterGroup(groupId, false);
			}
		}

		@Override
		public void leaveGroup() throws RemoteException {
			Log.i(TAG, "leaveGroup");
			if (PocService.Self != null) {
				PocService.Self.LeaveGroup();
			}
		}

		@Override
		public void addMonitorGroup(long groupId) throws RemoteException {
			Log.i(TAG, "addMonitorGroup:" + groupId);
			if (PocService.Self != null) {
				PocService.Self.AddMonitorGroup(groupId);
			}
		}

		@Override
		public void removeMonitorGroup(long groupId) throws RemoteException {
			Log.i(TAG, "removeMonitorGroup:" + groupId);
			if (PocService.Self != null) {
				PocService.Self.RemoveMonitorGroup(groupId);
			}
		}

		@Override
		public void logout() throws RemoteException {
			Log.i(TAG, "logout");
			if (PocService.Self != null) {
				// When a main view is attached, logout is routed through it with a null argument
				// rather than calling Self.LogOut directly.
				if (PocService.Self.getMainView() != null) {
					PocService.Self.getMainView().logout(null);
				} else {
					PocService.Self.LogOut();
				}
			}
		}

		@Override
		public void login() throws RemoteException {
			Log.i(TAG, "login");
			if (PocService.Self != null) {
				// Mirrors logout: the main view handles login when present, and otherwise
				// Self.OnLogin is used.
				if (PocService.Self.getMainView() != null) {
					PocService.Self.getMainView().OnLogin();
				} else {
					PocService.Self.OnLogin();
				}
			}
		}
	};

}
