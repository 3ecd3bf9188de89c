package talravex.jan.settings.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for a log processor. Every call is synchronous (flags 0) and waits for the
 * reply parcel.
 */
public interface LogProcessor extends IInterface {
  abstract class Stub extends Binder implements LogProcessor {
    /**
     * Must match the token the proxy writes and enforceInterface checks on the receiving side, or
     * every call fails.
     */
    private static final String DESCRIPTOR = "talravex.jan.settings.service.ILogProcessor";
    /**
     * These codes are part of the wire contract. The proxy sends the same numbers as literals, so
     * changing one means changing both.
     */
    static final int TRANSACTION_log = 5;
    static final int TRANSACTION_setBufferSize = 3;
    static final int TRANSACTION_setLevel = 2;
    static final int TRANSACTION_setTag = 1;
    static final int TRANSACTION_stop = 4;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static LogProcessor getDefaultImpl() {
      return Proxy.defaultImpl;
    }

    /**
     * Returns null for a null binder. In the same process the local Stub is returned directly, so
     * calls skip parceling; otherwise a Proxy wraps the remote binder.
     */
    public static LogProcessor asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      if (queryLocalInterface != null && queryLocalInterface instanceof LogProcessor) {
        return (LogProcessor) queryLocalInterface;
      }
      return new Proxy(iBinder);
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // For this one code the reply holds only the descriptor string, and no interface token is
      // read.
      if (code != 1598968902) {
        switch (code) {
          case TRANSACTION_log /*5*/:
            data.enforceInterface("talravex.jan.settings.service.ILogProcessor");
            // Arguments are read in the order the proxy wrote them: str first, then str2.
            this.log(data.readString(),data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_stop /*4*/:
            data.enforceInterface("talravex.jan.settings.service.ILogProcessor");
            this.stop();
            reply.writeNoException();
            return true;
          case TRANSACTION_setBufferSize /*3*/:
            data.enforceInterface("talravex.jan.settings.service.ILogProcessor");
            this.setBufferSize(data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_setLevel /*2*/:
            data.enforceInterface("talravex.jan.settings.service.ILogProcessor");
            this.setLevel(data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_setTag /*1*/:
            data.enforceInterface("talravex.jan.settings.service.ILogProcessor");
            this.setTag(data.readString());
            reply.writeNoException();
            return true;
        }
        // Unknown codes go to Binder, which handles its own standard codes and returns false for
        // the rest.
        return super.onTransact(code, data, reply, flags);
      } else {
        reply.writeString(DESCRIPTOR);
        return true;
      }
    }

    private static class Proxy implements LogProcessor {
      /**
       * Used only when transact returns false, meaning the remote side did not handle the code.
       */
      public static LogProcessor defaultImpl;
      private IBinder remote;

      Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public void setLevel(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel parcel = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("talravex.jan.settings.service.ILogProcessor");
          obtain.writeInt(i);
          // When the call was handled, readException rethrows any exception the remote side wrote
          // into the reply.
          if (this.remote.transact(2, obtain, parcel, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            parcel.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().setLevel(i);
        } finally {
          parcel.recycle();
          obtain.recycle();
        }
      }

      public void setTag(String string) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel parcel = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("talravex.jan.settings.service.ILogProcessor");
          obtain.writeString(string);
          if (this.remote.transact(1, obtain, parcel, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            parcel.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().setTag(string);
        } finally {
          parcel.recycle();
          obtain.recycle();
        }
      }

      public void setBufferSize(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel parcel = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("talravex.jan.settings.service.ILogProcessor");
          obtain.writeInt(i);
          if (this.remote.transact(3, obtain, parcel, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            parcel.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().setBufferSize(i);
        } finally {
          parcel.recycle();
          obtain.recycle();
        }
      }

      public void stop() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel parcel = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("talravex.jan.settings.service.ILogProcessor");
          if (this.remote.transact(4, obtain, parcel, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            parcel.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().stop();
        } finally {
          parcel.recycle();
          obtain.recycle();
        }
      }

      public void log(String str, String str2) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel parcel = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("talravex.jan.settings.service.ILogProcessor");
          obtain.writeString(str);
          obtain.writeString(str2);
          if (this.remote.transact(5, obtain, parcel, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            parcel.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().log(str, str2);
        } finally {
          parcel.recycle();
          obtain.recycle();
        }
      }
    }
  }

  void log(String str, String str2) throws RemoteException;

  void setBufferSize(int i) throws RemoteException;

  void setLevel(int i) throws RemoteException;

  void setTag(String str) throws RemoteException;

  void stop() throws RemoteException;
}
