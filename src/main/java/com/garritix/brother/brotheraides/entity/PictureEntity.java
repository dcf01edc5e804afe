/*
 * Carries one picture viewer page across a parcel: the parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so a field added, removed or moved must change both
 * at the same position, or every later field is read from the wrong bytes.
 */
package com.garritix.brother.brotheraides.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Message;

/**
 * One page of the chat picture viewer: type 1 a kit image, 2 a video, 3 an image uploaded to OSS,
 * with the message it comes from. Handed to the page fragments as "key_entity".
 */
public class PictureEntity implements Parcelable {
    public int type;
    public int messageId;
    public long sentTime;
    public long fileSize;
    public Message message;
    public Uri thumbUri;
    public Uri largeImageUri;
    public String fileWebUrl;
    public String fileWebHttpUrl;
    public String localPath;
    public String firstFrameImage;
    public String width;
    public String heigth;

    public PictureEntity() {
    }

    /**
     * Reads back in writeToParcel's order: two ints, two longs, three parcelables, then six
     * strings.
     */
    protected PictureEntity(Parcel in) {
        type = in.readInt();
        messageId = in.readInt();
        sentTime = in.readLong();
        fileSize = in.readLong();
        // The class loaders let the nested parcelables be rebuilt; a null written by
        // writeParcelable comes back as null here.
        message = in.readParcelable(Message.class.getClassLoader());
        thumbUri = in.readParcelable(Uri.class.getClassLoader());
        largeImageUri = in.readParcelable(Uri.class.getClassLoader());
        fileWebUrl = in.readString();
        fileWebHttpUrl = in.readString();
        localPath = in.readString();
        firstFrameImage = in.readString();
        width = in.readString();
        heigth = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(messageId);
        dest.writeLong(sentTime);
        dest.writeLong(fileSize);
        // The flags are passed through to the nested message and both Uris.
        dest.writeParcelable(message, flags);
        dest.writeParcelable(thumbUri, flags);
        dest.writeParcelable(largeImageUri, flags);
        dest.writeString(fileWebUrl);
        dest.writeString(fileWebHttpUrl);
        dest.writeString(localPath);
        dest.writeString(firstFrameImage);
        dest.writeString(width);
        dest.writeString(heigth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild a PictureEntity from a parcel.
     */
    public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel in) {
            return new PictureEntity(in);
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };
}
