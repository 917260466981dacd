/*
 * Stores the upgrade server's ULibResponse on disk with Java serialization, keyed by the app's
 * current version code, so a new app version looks up a different file. Callers set the response
 * and then call serialize to write it. findCache reads it back through parseCache, after which
 * getCacheResponse returns it.
 */
package com.lanverio.UpAndAuLib.cache;

import android.content.Context;

import com.lanverio.UpAndAuLib.protocol.ULibResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class UpgradeMsgCache extends BaseCache{
	private int mCurrentVerisonCode;
	private ULibResponse mResponse;
	
	public UpgradeMsgCache(Context context, int currentVersionCode) {
		super(context);
		mCurrentVerisonCode = currentVersionCode;
	}

	public ULibResponse getCacheResponse() {
		return mResponse;
	}
	
	public void setCacheResponse(ULibResponse response) {
		mResponse = response;
	}
	
	public void serialize() {
		if(mResponse != null) {
			ObjectOutputStream oos = null;
			try {
				File cacheFile = getCacheFile();
				// The old file is removed before writing; any exception while writing is printed
				// and not passed to the caller.
				if(cacheFile.exists()) {
					cacheFile.delete();
				}
				
				oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
				oos.writeObject(mResponse);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected String getKey() {
		return getClass().getSimpleName() + mCurrentVerisonCode;
	}

	@Override
	protected BaseCache parseCache(File file) {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class descriptor in the stream other than ULibResponse raises
					// InvalidClassException, which the catch below turns into a null result.
					if (!ULibResponse.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in cache file");
					}
					return super.resolveClass(desc);
				}
			};
			mResponse = (ULibResponse) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if(ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning this lets findCache's caller cast the result and read getCacheResponse.
		return this;
	}
	
}
