/*
 * Sends a serialized string and reports back through a Parcel-typed callback.
 */
package app.core;

import android.os.Parcel;

public interface ParcelSender extends ParcelBase
{
    void sendParcel(String serialize, ParcelCallback<Parcel> callback);
}
