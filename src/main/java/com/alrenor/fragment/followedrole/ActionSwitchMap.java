/*
 * Maps each ChangeEvent.Action ordinal to a switch case number: Add to 1, Del to 2, any other to
 * 0. Each NoSuchFieldError catch lets initialization go on if that constant is absent.
 */
package com.alrenor.fragment.followedrole;

import com.alrenor.model.ChangeEvent;

class ActionSwitchMap {
    static final int[] $SwitchMap$com$alrenor$model$ChangeEvent$Action = new int[ChangeEvent.Action.values().length];

    static {
        try {
            $SwitchMap$com$alrenor$model$ChangeEvent$Action[ChangeEvent.Action.Add.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$alrenor$model$ChangeEvent$Action[ChangeEvent.Action.Del.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
