/*
 * Picks the ScriptManager evaluator for a script type: JavaScript gets the "text/javascript"
 * evaluator and every other type gets "text/java".
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.cons.ScriptType;
import com.syrotro.ecp.service.script.ScriptEvaluator;
import com.syrotro.ecp.service.script.ScriptManager;

/**
 * 脚本工具类，<br>
 *          不可以继承<br>
 *          公用方法
 */
@SuppressWarnings("unchecked")
public final class ScriptUtil implements IEcpToolLogic {
    private ScriptUtil() {
        super();
    }

    /**
     * 根据脚本类型，获取对应的解释器
     * 
     * @param language
     *            脚本类型
     * @return 指定类型下的解释器
     */
    public static ScriptEvaluator getScriptEvaluator(final ScriptType language) {
        if (ScriptType.JAVASCRIPT.equals(language)) {
            return ScriptManager.getScriptEvaluator("text/javascript");
        }
        // Any other type, null included, lands here; equals is called on the constant, so a null
        // language does not throw.
        return ScriptManager.getScriptEvaluator("text/java");
    }
}
