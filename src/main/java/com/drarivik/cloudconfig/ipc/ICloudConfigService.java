/*
 * Binder interface for the config service, with four calls. Two read data or ConfigInfo entries by
 * id and key, and two trigger an update, one of them for a given version. Stub is the server side:
 * onTransact reads arguments from the incoming Parcel and calls the implementation. Proxy is the
 * client side: it writes each call into a Parcel, calls transact on the remote binder and reads
 * the reply. Both sides must agree on DESCRIPTOR, the transaction codes and the order of
 * arguments.
 */
package com.drarivik.cloudconfig.ipc;

public interface ICloudConfigService extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements
			com.drarivik.cloudconfig.ipc.ICloudConfigService {
		/**
		 * Each Proxy call writes this token first and enforceInterface checks it, so both
		 * processes must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.drarivik.cloudconfig.ipc.ICloudConfigService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// attachInterface lets queryLocalInterface return this object inside its own process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.drarivik.cloudconfig.ipc.ICloudConfigService interface,
		 * generating a proxy if needed.
		 */
		public static com.drarivik.cloudconfig.ipc.ICloudConfigService asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the service's own process this returns the Stub itself, and calls then run
			// directly without Parcels. Otherwise it returns null, and a Proxy wraps the remote
			// binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.drarivik.cloudconfig.ipc.ICloudConfigService))) {
				return ((com.drarivik.cloudconfig.ipc.ICloudConfigService) iin);
			}
			return new com.drarivik.cloudconfig.ipc.ICloudConfigService.Stub.Proxy(
					obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the descriptor query and needs no token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getData: {
				// Reads the token that Proxy wrote first and throws SecurityException on a
				// mismatch, so this must come before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				int id;
				// Arguments are read in the order they were written: the int id, then the String
				// key. Changing the order on either side breaks decoding.
				id = data.readInt();
				java.lang.String key;
				key = data.readString();
				java.lang.String _result = this.getData(id, key);
				// The status header goes before the result so that Proxy's readException finds it
				// first.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getConfigInfoList: {
				data.enforceInterface(DESCRIPTOR);
				int id;
				id = data.readInt();
				java.lang.String key;
				key = data.readString();
				java.util.List<com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo> _result = this
						.getConfigInfoList(id, key);
				reply.writeNoException();
				// Writes a count and then each ConfigInfo. A null list is written as count -1,
				// which the client reads back as null.
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_updateConfig: {
				data.enforceInterface(DESCRIPTOR);
				this.updateConfig();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateConfigByVersion: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String sVersion;
				sVersion = data.readString();
				this.updateConfigByVersion(sVersion);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.drarivik.cloudconfig.ipc.ICloudConfigService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public java.lang.String getData(int id, java.lang.String key)
					throws android.os.RemoteException {
				// Parcels come from a pool. The finally block recycles both even when transact or
				// readException throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(id);
					_data.writeString(key);
					mRemote.transact(Stub.TRANSACTION_getData, _data, _reply, 0);
					// Rethrows, in the caller's process, an exception that the Stub wrote instead
					// of writeNoException.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.util.List<com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo> getConfigInfoList(
					int id, java.lang.String key)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List<com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(id);
					_data.writeString(key);
					mRemote.transact(Stub.TRANSACTION_getConfigInfoList, _data,
							_reply, 0);
					_reply.readException();
					// Rebuilds each entry through ConfigInfo.CREATOR and returns null when the
					// service sent a null list.
					_result = _reply
							.createTypedArrayList(com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void updateConfig() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes a blocking two-way call that waits for the service to finish
					// the update call.
					mRemote.transact(Stub.TRANSACTION_updateConfig, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateConfigByVersion(java.lang.String sVersion)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(sVersion);
					mRemote.transact(Stub.TRANSACTION_updateConfigByVersion,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Proxy and Stub share these codes, so client and service must be built with the same
		 * numbering.
		 */
		static final int TRANSACTION_getData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getConfigInfoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_updateConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_updateConfigByVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	public java.lang.String getData(int id, java.lang.String key)
			throws android.os.RemoteException;

	public java.util.List<com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo> getConfigInfoList(
			int id, java.lang.String key) throws android.os.RemoteException;

	public void updateConfig() throws android.os.RemoteException;

	public void updateConfigByVersion(java.lang.String sVersion)
			throws android.os.RemoteException;
}
