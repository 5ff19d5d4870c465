/*
 * Command under the COMPONENT_SERVICE service id that carries a SessionContext and a
 * TranslateInfo, both null until a caller assigns them.
 */
package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.scenes.translate.TranslateInfo;
import com.tencent.ai.voiceservice.session.SessionContext;

public class ServiceCommand extends Command{
    public SessionContext serviceInfo;
    public TranslateInfo sceneInfo;

    public ServiceCommand(){
        super(COMPONENT_SERVICE);
    }
}
