/*
 * Evaluates JavaScript with Mozilla Rhino in two modes. The three-argument evaluateExpression
 * builds a fresh scope per call, copies the context map into it as variables and optionally
 * converts the result with Context.toType; evaluateCondition builds on it for booleans. The
 * one-argument evaluateExpression reuses a scope set up once per instance, so globals persist
 * between calls, and execute picks a mode by whether variables are given. Each evaluation enters a
 * Rhino Context and exits it in a finally block, and failures are logged and rethrown as
 * ScriptException.
 */
package com.syrotro.ecp.service.script;

import com.syrotro.ecp.service.exception.ScriptException;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

/**
 * js执行器
 */
public class JavaScriptEvaluator implements ScriptEvaluator{

	private static final IEcpLog log = EcpLogFactory.getLog(JavaScriptEvaluator.class);
	
	/**
	 * Non-null once initJavaScriptContext has run, so it marks setup as done; the Context itself
	 * is exited right after setup.
	 */
	private Context conext = null;

	/**
	 * Shared by the one-argument evaluateExpression; the three-argument form shadows it with a
	 * local scope.
	 */
	private Scriptable scope = null;
	
	public static final URL javascriptUrl = null;
	
	/**
	 * Static, so the file text is read once and shared by all instances.
	 */
	private static String jsFileCache=null;//js文件暂存

	public boolean evaluateCondition(String condition, Map<String, Object> context) {
		// A null or blank condition counts as true.
		if(condition == null || condition.trim().length()==0) return true;

		Object eval = evaluateExpression(condition,context,Boolean.class);
		try{
			// A ScriptException from evaluateExpression propagates unchanged; only a failed cast
			// lands in this catch.
			return ((Boolean)eval).booleanValue();
		}catch(Exception e){
			if (log.isErrorEnabled()) {
				log.error("JavaScriptEvaluator -> The result of condition " + condition + " cannot be converted to boolean");
			}
			throw new ScriptException("Result cannot be converted to boolean", e);
		}
	}
	
	/**
	 * 独树一帜的js运算方式，略过参数验证
	 */
	public Object evaluateExpression(String expr,Map<String,Object> context,Class<?> resultClass){
		Context cx = Context.enter();
        // A new top-level scope per call, so nothing carries over between calls.
        Scriptable scope = cx.initStandardObjects(null);

        try{
	        prepareContext(scope,context);
	
			if (log.isDebugEnabled()) {
				log.debug("Evaluating javascript expression:" + expr);
			}
			Object eval =null;
			if(resultClass!=null){
		        eval = Context.toType(cx.evaluateString(scope, expr, "", 1, null),resultClass);
	        }else{
		        eval = cx.evaluateString(scope, expr, "", 1, null);
	        }
		
			if (log.isDebugEnabled()) {
				log.debug("JavaScriptEvaluator->Javascript expression " + expr + " is evaluated to " + eval);
			}
			return eval;
        }catch(Exception jse){
   			if (log.isErrorEnabled()) {
   				log.error("JavaScriptEvaluator -> The result of expression " + expr + " can't be evaluated" +
   						" - error message="+jse.getMessage(),jse);
   			}
   			throw new ScriptException("Result cannot be evaluated", jse);
        }finally{
        	// Pairs with Context.enter above so the thread's context count stays balanced even on
        	// failure.
        	Context.exit();
        }
	}
	
    private void prepareContext(Scriptable scope,Map<String,Object> context) throws Exception{
		if(context == null) return;
		for(Iterator<Map.Entry<String, Object>> iter = context.entrySet().iterator(); iter.hasNext();){
			Map.Entry<String, Object> me = iter.next();
			// Each entry becomes a top-level variable: a map {x=5} makes "x > 3" true; a key such
			// as "Math" replaces the standard object.
			scope.put(me.getKey(), scope, me.getValue());
		}	
	}

	@Override
	public Object execute(String script, Map<String, Object> context) {
		// Without variables, evaluation goes through the long-lived per-instance scope instead
		// of a fresh one.
		if(context==null||context.size()==0)
			return evaluateExpression(script);
		else
			return evaluateExpression(script, context, null);
	}

	@Override
	public void release() {
	}

	/**
	 * Reuses this instance's scope, so globals from earlier scripts stay visible to
	 * later ones.
	 */
	public Object evaluateExpression(String expr){
		// Must run first so the shared scope exists.
		initJavaScriptContext();
		Context cx = Context.enter();
		try {
			if (log.isDebugEnabled()) {
				log.debug("Evaluating javascript expression:" + expr);
			}
		
			// Because the scope is shared, "var a = 1" followed later by "a + 1" evaluates to 2.
			Object eval = cx.evaluateString(scope, expr, "", 1, null);
		
			if (log.isDebugEnabled()) {
				log.debug("JavaScriptEvaluator->Javascript expression " + expr + " is evaluated to " + eval);
			}
			return eval;
		} catch(Exception jse) {
   			if (log.isErrorEnabled()) {
   				log.error("JavaScriptEvaluator -> The result of expression " + expr + " can't be evaluated" +
   						" - error message="+jse.getMessage(),jse);
   			}
   			throw new ScriptException("Result cannot be evaluated", jse);
		} finally {
			Context.exit();
		}
	}

	private void initJavaScriptContext()
	{
		// Set up only once per instance; the Context is exited once setup ends.
		if(conext==null)
		{
			conext = Context.enter();
			scope = conext.initStandardObjects(null);

			try {
				if(javascriptUrl != null){
					if(jsFileCache==null){
						jsFileCache=getJavaScriptContext();
					}
					// Evaluated into the shared scope so its definitions become globals for later
					// calls.
					conext.evaluateString(scope, jsFileCache, "", 1, null);
				}
			} catch (JavaScriptException e) {
				if (log.isWarnEnabled()) {
					log.warn(e.getMessage(), e);
				}
			} finally {
				Context.exit();
			}
		}
	}

	private String getJavaScriptContext() {
		LineNumberReader reader = null;
		InputStream io = null;
		try {
			io = javascriptUrl.openStream();
			// Read as GBK, each line re-terminated with "\n".
			reader = new LineNumberReader(new InputStreamReader(io, "GBK"));
			String str = "";
			StringBuffer buffer = new StringBuffer();
			while ((str = reader.readLine()) != null) {
				buffer.append(str).append("\n");
			}
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(io != null){
					io.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
