package net.fenrezo.xuelets.app.user.userinit.event;

import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

/**
 * A textbook row's menu choice: type "SELECT" (make it the main book) or "DELETE".
 */
public class UserInitOperateEvent {

    private final String type;
    private final InitSubjectModel initSubjectModel;

    public UserInitOperateEvent(String type, InitSubjectModel initSubjectModel) {
        this.type = type;
        this.initSubjectModel = initSubjectModel;
    }

    public String getType() {
        return type;
    }

    public InitSubjectModel getInitSubjectModel() {
        return initSubjectModel;
    }
}
