/*
 * Holds one scheduled notification: its id, fire time, repeat interval, skip flag, texts, icon and
 * sound URIs, and an opaque extra payload. It can be built from values or read from a
 * DataInputStream, and write emits the fields in exactly the order that constructor reads them.
 */
package com.torlerio.engine.notifications;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Notification {

    public final int mId;
    public final long mRepeatInterval;
    public final String mTitle, mText;
    public final String mIconUri, mSoundUri;
    public long mTime;
    public boolean mSkip;
    public final byte[] mExtra;

    public Notification(int id, long time, long repeat, boolean skip, String title, String text,
                        String iconUri, String soundUri, byte[] extra) {
        mId = id;
        mTime = time;
        mRepeatInterval = repeat;
        mSkip = skip;
        mTitle = title;
        mText = text;
        mIconUri = iconUri;
        mSoundUri = soundUri;
        mExtra = extra;
    }

    /**
     * The read order must mirror write exactly, or every later field is misread.
     */
    public Notification(DataInputStream input) throws IOException {
        mId = input.readInt();
        mTime = input.readLong();
        mRepeatInterval = input.readLong();
        mSkip = input.readBoolean();
        mTitle = input.readUTF();
        mText = input.readUTF();
        mIconUri = input.readUTF();
        mSoundUri = input.readUTF();

        // A size of zero or less yields an empty payload. A short read, which read may return,
        // also discards the bytes and yields an empty array, so mExtra is never null after
        // reading.
        int size = input.readInt();
        byte[] extra = null;
        if (size > 0) {
            extra = new byte[size];
            int result = input.read(extra);
            if (result != size)
                extra = null;
        }
        mExtra = extra != null ? extra : new byte[0];
    }

    public void write(DataOutputStream output) throws IOException {
        output.writeInt(mId);
        output.writeLong(mTime);
        output.writeLong(mRepeatInterval);
        output.writeBoolean(mSkip);
        // Null strings are written as empty strings and so come back as "" rather than null.
        // writeUTF throws if a string encodes to more than 65535 bytes.
        output.writeUTF(mTitle != null ? mTitle : "");
        output.writeUTF(mText != null ? mText : "");
        output.writeUTF(mIconUri != null ? mIconUri : "");
        output.writeUTF(mSoundUri != null ? mSoundUri : "");
        // Null and empty payloads are both written as length 0.
        if (mExtra != null && mExtra.length != 0) {
            output.writeInt(mExtra.length);
            output.write(mExtra);
        } else
            output.writeInt(0);
    }
}
