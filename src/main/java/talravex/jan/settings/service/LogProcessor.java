/*
 * Declares a five-call binder interface for a log service and the Binder code that carries those
 * calls between processes. A caller turns an IBinder into a LogProcessor with Stub.asInterface,
 * which returns the local object when caller and service share a process and a Proxy otherwise.
 * Each Proxy method writes the interface token and its arguments into a Parcel and makes a
 * synchronous transact call. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the matching abstract method on the concrete subclass. No
 * call returns a value; only an exception can come back in the reply.
 */
package talravex.jan.settings.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LogProcessor extends IInterface {
  abstract class Stub extends Binder implements LogProcessor {
    /**
     * Interface token that every Proxy call writes first and onTransact checks; both sides must
     * use the same string or enforceInterface refuses the call.
     */
    private static final String DESCRIPTOR = "talravex.jan.settings.service.ILogProcessor";
    /**
     * These codes are part of the wire contract.
     */
    static final int TRANSACTION_saveLog = 5;
    static final int TRANSACTION_setBufferSize = 3;
    static final int TRANSACTION_setLevel = 2;
    /**
     * There is one code per method, 1 to 5; onTransact switches on these values and each Proxy
     * method sends its own, so changing one side alone sends calls to the wrong method.
     */
    static final int TRANSACTION_setBuffer = 1;
    static final int TRANSACTION_stop = 4;

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds it
      // when caller and service share a process.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static LogProcessor getDefaultImpl() {
      return Proxy.defaultImpl;
    }

    /**
     * Returns null for a null binder and the object itself when it is local, so no parceling
     * happens; otherwise it builds a new Proxy on each call.
     */
    public static LogProcessor asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local != null && local instanceof LogProcessor) {
        return (LogProcessor) local;
      }
      return new Proxy(binder);
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // INTERFACE_TRANSACTION is the Binder request for the descriptor; it is answered with the
      // token and no method is called.
      if (code != INTERFACE_TRANSACTION) {
        switch (code) {
          case TRANSACTION_saveLog:
            // The token is checked before any argument is read, so a parcel built for another
            // interface is refused.
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order the proxy wrote them: fileName first, then filter.
            this.saveLog(data.readString(),data.readString());
            // Marks the reply as successful; the Proxy reads this header with readException, which
            // rethrows if the reply carries an exception instead.
            reply.writeNoException();
            return true;
          case TRANSACTION_stop:
            data.enforceInterface(DESCRIPTOR);
            this.stop();
            reply.writeNoException();
            return true;
          case TRANSACTION_setBufferSize:
            data.enforceInterface(DESCRIPTOR);
            this.setBufferSize(data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_setLevel:
            data.enforceInterface(DESCRIPTOR);
            this.setLevel(data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_setBuffer:
            data.enforceInterface(DESCRIPTOR);
            this.setBuffer(data.readString());
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
      } else {
        reply.writeString(DESCRIPTOR);
        return true;
      }
    }

    private static class Proxy implements LogProcessor {
      /**
       * Fallback object returned by getDefaultImpl; it is static, so every Proxy shares it.
       */
      public static LogProcessor defaultImpl;
      private IBinder remote;

      Proxy(IBinder binder) {
        this.remote = binder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public void setLevel(int level) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(level);
          // Flag 0 makes the call synchronous, so it waits for the reply. If transact returns
          // true, or returns false while no default is set, the reply is checked for an exception.
          // Only when transact returns false and a default exists is the call repeated on that
          // default.
          if (this.remote.transact(TRANSACTION_setLevel, data, reply, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            reply.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().setLevel(level);
        } finally {
          // Both parcels come from Parcel.obtain and are recycled in finally even when transact or
          // readException throws, so they must not be used afterwards.
          reply.recycle();
          data.recycle();
        }
      }

      public void setBuffer(String buffer) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(buffer);
          if (this.remote.transact(TRANSACTION_setBuffer, data, reply, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            reply.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().setBuffer(buffer);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void setBufferSize(int size) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(size);
          if (this.remote.transact(TRANSACTION_setBufferSize, data, reply, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            reply.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().setBufferSize(size);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (this.remote.transact(TRANSACTION_stop, data, reply, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            reply.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().stop();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void saveLog(String fileName, String filter) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // fileName is written first and filter second; onTransact reads them back in this order,
          // so swapping the writes would swap the values the service sees.
          data.writeString(fileName);
          data.writeString(filter);
          if (this.remote.transact(TRANSACTION_saveLog, data, reply, 0) || LogProcessor.Stub.getDefaultImpl() == null) {
            reply.readException();
            return;
          }
          LogProcessor.Stub.getDefaultImpl().saveLog(fileName, filter);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  void saveLog(String fileName, String filter) throws RemoteException;

  void setBufferSize(int size) throws RemoteException;

  void setLevel(int level) throws RemoteException;

  void setBuffer(String buffer) throws RemoteException;

  void stop() throws RemoteException;
}
