/*
 * A single-method callback, so it can be supplied as a lambda.
 */
package app.core;

import com.ralredor.fasttv.entity.ContentEntity;

import java.util.List;

/** Receives a channel's programme list, or null when it could not be had. */
public interface ResultCallback {

    void onResult(List<ContentEntity> programs);
}
