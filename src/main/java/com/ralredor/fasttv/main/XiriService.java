/*
 * Extends AppService so that, once the base class has been created, its inherited field b holds
 * this instance's callback.
 */
package com.ralredor.fasttv.main;

import com.iflytek.xiri.AppService;

public class XiriService extends AppService {

    public b callback = new b() {
        public void a(String text) {

        }

        public void X() {

        }

        public void Y() {

        }

        public void Z() {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        b = callback;
    }
}
