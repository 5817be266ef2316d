/*
 * Collects instructions under an id and a show type, and decides from a per-id call counter kept
 * in shared preferences whether to open InstructionsActivity. The list and listener are handed
 * over through that activity's static fields, so a later call replaces those of an earlier one.
 */
package com.lornetor.sxfw.business.tutorial.instructions;

import android.app.Activity;
import android.content.Intent;

import com.lornetor.sxfw.business.utils.sharedpreferences.SharedPreferencesUtils;
import com.lornetor.sxfw.model.tutorial.Instruction;
import com.lornetor.sxfw.model.tutorial.InstructionsList;

public class SXInstructionsManager
{
  private static final String PREFIX = "instructions_";
  
  private InstructionsList instructions;
  
  public SXInstructionsManager(String id, int showType)
  {
    instructions = new InstructionsList();
    instructions.setId(id);
    instructions.setShowType(showType);
  }
  
  public void addInstruction(Instruction instruction)
  {
    instructions.addInstruction(instruction);
  }
  
  public void showInstructions(Activity activity, InstructionManagerListener listener)
  {
    int callCount = SharedPreferencesUtils.loadInt(activity.getApplicationContext(), PREFIX + instructions.getId());
    // A stored -1 counts as no earlier calls.
    if (callCount == -1) callCount = 0;
    
    // show type 1: only on the first call, show type 2: on every call
    if (instructions.getShowType() == 1 &&
        callCount == 0) showInstructionsActivity(activity, listener);
    else if (instructions.getShowType() == 2) showInstructionsActivity(activity, listener);
    
    // Counted on every call, shown or not, so a show-type 1 list opens only the first time ever
    // for its id, and other show types never open.
    callCount ++;
    SharedPreferencesUtils.saveInt(activity.getApplicationContext(),  PREFIX + instructions.getId(), callCount);
  }
  
  private void showInstructionsActivity(Activity activity, InstructionManagerListener listener)
  {
    if (listener != null) listener.onInstructionsShowed();
    
    // Must be set before startActivity, as the activity reads them in onStart.
    InstructionsActivity.instructions = instructions;
    InstructionsActivity.listener = listener;
    
    Intent intent = new Intent(activity, InstructionsActivity.class);
    activity.startActivity(intent);
  }

  
  public static interface InstructionManagerListener
  {
    void onInstructionsShowed();
    void onInstructionsClosed();
  }
}
