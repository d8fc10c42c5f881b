package com.syrotro.ecp.service.async;

/**  adaptor for communicate with executing environment  */
public interface IPortableCaller {
	
	/** convert input message to target method call, and convert recoverable object result to output . 
	 * 
	 * @param in input message.
	 * @return  
	 *   1) return null, if input == null.  <br />
	 *   2) otherwise where exception occurs when call actor, those exception would be <br />
	 *   set into {@link IPortableResult#setException(Throwable)}
	 * */
	public <T> IPortableResult<T> call(final IPortableInput in) throws Exception;
	
}
