/*
 * Interface of the Poc AIDL service that PocStubService serves to other apps on the device, written
 * out in the form the aidl tool generates: Stub unmarshals each call by its transaction code, in the
 * order the methods are declared. The lists carry user ids.
 */
package com.jaltatix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface Poc extends IInterface {

	public static abstract class Stub extends Binder implements Poc {
		private static final String DESCRIPTOR = "com.jaltatix.aidl.Poc";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < TRANSACTION_inviteUser || code > TRANSACTION_login) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			ClassLoader cl = this.getClass().getClassLoader();
			switch (code) {
			case TRANSACTION_inviteUser:
				this.inviteUser(data.readArrayList(cl));
				break;
			case TRANSACTION_pullUser:
				this.pullUser(data.readArrayList(cl));
				break;
			case TRANSACTION_disjoinUser:
				this.disjoinUser(data.readArrayList(cl));
				break;
			case TRANSACTION_enterGroup:
				this.enterGroup(data.readLong());
				break;
			case TRANSACTION_leaveGroup:
				this.leaveGroup();
				break;
			case TRANSACTION_addMonitorGroup:
				this.addMonitorGroup(data.readLong());
				break;
			case TRANSACTION_removeMonitorGroup:
				this.removeMonitorGroup(data.readLong());
				break;
			case TRANSACTION_logout:
				this.logout();
				break;
			case TRANSACTION_login:
				this.login();
				break;
			}
			reply.writeNoException();
			return true;
		}

		static final int TRANSACTION_inviteUser = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_pullUser = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_disjoinUser = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_enterGroup = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_leaveGroup = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_addMonitorGroup = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_removeMonitorGroup = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 8;
	}

	public void inviteUser(List userIds) throws RemoteException;

	public void pullUser(List userIds) throws RemoteException;

	public void disjoinUser(List userIds) throws RemoteException;

	public void enterGroup(long groupId) throws RemoteException;

	public void leaveGroup() throws RemoteException;

	public void addMonitorGroup(long groupId) throws RemoteException;

	public void removeMonitorGroup(long groupId) throws RemoteException;

	public void logout() throws RemoteException;

	public void login() throws RemoteException;
}
