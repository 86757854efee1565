/*
 * Binds a file listing reply, where the JSON array under "value" becomes a list of nodes that each
 * carry an id, name, url and size. A node counts as a folder when its folder object is present.
 * isDocumentHandled accepts files whose MIME type is PDF or EPUB. Nodes, folders and files are
 * Parcelable, and each writes and reads its fields in one fixed order.
 */
package com.miratia.app.network.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Keys in the listing that are not mapped here are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OneDriveFilesResponse {
    @JsonProperty("value")
    public List<OneDriveNode> nodes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OneDriveNode implements Parcelable {
        /**
         * Rebuilds nodes from a Parcel through the protected Parcel constructor.
         */
        public static final Parcelable.Creator<OneDriveNode> CREATOR = new Parcelable.Creator<OneDriveNode>() {
            public OneDriveNode createFromParcel(Parcel source) {
                return new OneDriveNode(source);
            }

            public OneDriveNode[] newArray(int size) {
                return new OneDriveNode[size];
            }
        };
        public String id;
        public String name;
        public String url;
        /**
         * Present only for folders; isFolder tests it for null.
         */
        public OneDriveFolder folder;
        /**
         * Holds the MIME type that isPDF and isEPUB compare.
         */
        public OneDriveFile file;
        public long size;

        public OneDriveNode() {
        }

        /**
         * Reads id, name, url and size in the same order that writeToParcel writes them; folder
         * and file are not part of the parcel.
         */
        protected OneDriveNode(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.url = in.readString();
            this.size = in.readLong();
        }

        public boolean isFolder() {
            return folder != null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeLong(this.size);
        }

        /**
         * file is checked for null first because both type checks read file.mimeType, so a node
         * without a file object yields false.
         */
        public boolean isDocumentHandled() {
            return file != null && (isEPUB() || isPDF());
        }

        public boolean isPDF() {
            return file.mimeType.equalsIgnoreCase("application/pdf");
        }

        public boolean isEPUB() {
            return file.mimeType.equalsIgnoreCase("application/epub+zip");
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OneDriveFolder implements Parcelable {
        public static final Parcelable.Creator<OneDriveFolder> CREATOR = new Parcelable.Creator<OneDriveFolder>() {
            @Override
            public OneDriveFolder createFromParcel(Parcel source) {
                return new OneDriveFolder(source);
            }

            @Override
            public OneDriveFolder[] newArray(int size) {
                return new OneDriveFolder[size];
            }
        };
        /**
         * Child count that the listing reports for this folder; it is the only field this class
         * parcels.
         */
        public int childCount;

        public OneDriveFolder() {
        }

        protected OneDriveFolder(Parcel in) {
            this.childCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.childCount);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OneDriveFile implements Parcelable {
        public static final Parcelable.Creator<OneDriveFile> CREATOR = new Parcelable.Creator<OneDriveFile>() {
            @Override
            public OneDriveFile createFromParcel(Parcel source) {
                return new OneDriveFile(source);
            }

            @Override
            public OneDriveFile[] newArray(int size) {
                return new OneDriveFile[size];
            }
        };
        /**
         * Compared case-insensitively, so "Application/PDF" still counts as a PDF.
         */
        public String mimeType;

        public OneDriveFile() {
        }

        public OneDriveFile(Parcel in) {
            this.mimeType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mimeType);
        }
    }
}
