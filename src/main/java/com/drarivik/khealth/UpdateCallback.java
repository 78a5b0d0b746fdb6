/*
 * Declares two no-argument callbacks, onStart and onFinish, for implementers to provide.
 */
package com.drarivik.khealth;

public abstract interface UpdateCallback
{
  public abstract void onStart();
  
  public abstract void onFinish();
}
