/*
 * Callback interface with one hook each for finished opening and finished closing.
 */
package com.mcxtzhang.swipemenulib;

public interface StateCallback {
   /**
    * 当open完成时调用
    */
   void onOpen();

   /**
    * 当close完成时调用
    */
   void onClose();
}
