/*
 * Builds server URLs from a relative path and sends asynchronous GET, POST and multipart POST
 * calls through the shared library REST client, then routes each result back to whoever asked.
 * Calls made from an activity first check the network and show a no-connection dialog instead of
 * sending. Their callbacks pass through a NordaVikJsonResponseHandler built from the activity's
 * base response handler, the request id and the API type. Calls made from a service skip the
 * network check and hand the raw JSON straight to the service. Every caller shares one instance
 * from getClient; it holds no per-request state, so calls never affect each other.
 */
package com.syvolor.wecamandroid.api.client;

import android.util.Log;

import com.example.samplerestrung.lib.rest.cache.RequestCache;
import com.example.samplerestrung.lib.rest.client.ContextAwareAPIDelegate;
import com.example.samplerestrung.lib.rest.client.DefaultRestClientImpl;
import com.example.samplerestrung.lib.rest.client.RestClientFactory;
import com.example.samplerestrung.lib.rest.marshalling.request.RequestOperation;
import com.example.samplerestrung.lib.rest.marshalling.response.ResponseOperation;
import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.io.ApiInput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.UploadImageInputParams;
import com.syvolor.wecamandroid.bo.GCMResponse;
import com.syvolor.wecamandroid.location.LocationTrackerService;
import com.syvolor.wecamandroid.services.SyncDbService;
import com.syvolor.wecamandroid.services.SyncFriendsService;
import com.garlador.nordavik.R;

import java.io.File;

public class NordaVikApiClient
{
	/**
	 * Created on the first getClient call; it is the class's only field, so sharing it carries no
	 * request data between calls.
	 */
	private static NordaVikApiClient client;
	
	/**
	 * Returns the same instance on every call after the first; the private constructor makes this
	 * the only way to obtain one.
	 */
	public static NordaVikApiClient getClient()
	{
		if(client == null)
		{
			client = new NordaVikApiClient();
		}
		
		return client;
	}
	
	private NordaVikApiClient(){}
	
	/*========================================================================================================
	 * 								GET API HANDLING
	 *=======================================================================================================*/
	
	
	public void get(NordaVikBaseActivity nordaVikBaseActivity,int requestId,String url,boolean isCacheEnable,ApiInput requestApiInput,ApiOutput responseApiOutput, final API_NAME type,boolean isDataFormat)
	{
		// With no network, no URL is built and nothing is sent, so the response handler gets no
		// callback; the user only sees a single-button dialog with the no-connection message.
		if (nordaVikBaseActivity.isNetworkAvailable())
		{
			String fullUrl ;
			if(isDataFormat)
			{
				fullUrl = createUrlForGetRequestWithData(url, requestApiInput, false);
			}
			else
			{
				fullUrl = createUrlForGetRequest(url, requestApiInput, false);
			}
			Log.e("################### url:-", fullUrl);
			
			// The cached path builds its delegate with the NETWORK_ENABLED load policy; the other
			// path uses the two-argument constructor and whatever default policy the library
			// applies.
			if(!isCacheEnable)
			{
				getMethodWithoutCache(nordaVikBaseActivity, requestId, fullUrl, requestApiInput, responseApiOutput, type);
			}
			else
			{
				getMethodWithCache(nordaVikBaseActivity, requestId, fullUrl, requestApiInput, responseApiOutput, type);
			}
		}
		else
		{
			nordaVikBaseActivity.showSingleButtonDialog("", nordaVikBaseActivity.getString(R.string.noInternetConnection), nordaVikBaseActivity.getString(R.string.ok), 1);
		}
	}
	
	/**
	 * Ties the delegate to the activity and sends fullUrl as already built. A non-null result's
	 * JSON goes to onSuccess and any error goes to onFailure, both with the same request id and
	 * type.
	 */
	private void getMethodWithCache(final NordaVikBaseActivity nordaVikBaseActivity,final int requestId,String url,ApiInput requestApiInput,ApiOutput responseApiOutput,final API_NAME type)
	{
		final NordaVikJsonResponseHandler nordaVikJsonResponseHandler = new NordaVikJsonResponseHandler(requestId, nordaVikBaseActivity.getBaseApiResponseHandler(), type);
		DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.getAsync(new ContextAwareAPIDelegate<ApiOutput>(nordaVikBaseActivity, ApiOutput.class, RequestCache.LoadPolicy.NETWORK_ENABLED)
		{	
			@Override
			public void onResults(ApiOutput result)
			{
				// A null result reaches neither onSuccess nor onFailure, so the caller hears
				// nothing back.
				if(result != null)
				{
					nordaVikJsonResponseHandler.onSuccess(result.getJsonResponse(), type, requestId);
				}
			}
			
			@Override
			public void onError(Throwable e)
			{
				nordaVikJsonResponseHandler.onFailure(e, requestId, type);
			}
		}, url, "");
	}
	
	/**
	 * Same flow as getMethodWithCache, except that no explicit load policy is given.
	 */
	private void getMethodWithoutCache(final NordaVikBaseActivity nordaVikBaseActivity,final int requestId,String url,ApiInput requestApiInput,ApiOutput responseApiOutput,final API_NAME type)
	{
		final NordaVikJsonResponseHandler nordaVikJsonResponseHandler = new NordaVikJsonResponseHandler(requestId, nordaVikBaseActivity.getBaseApiResponseHandler(), type);
		DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.getAsync(new ContextAwareAPIDelegate<ApiOutput>(nordaVikBaseActivity, ApiOutput.class)
		{	
			@Override
			public void onResults(ApiOutput result)
			{
				if(result != null)
				{
					nordaVikJsonResponseHandler.onSuccess(result.getJsonResponse(), type, requestId);
				}
			}
			
			@Override
			public void onError(Throwable e)
			{
				nordaVikJsonResponseHandler.onFailure(e, requestId, type);
			}
		}, url, "");
	}
	
	/**
	 * The input becomes a trailing path segment only when it is non-null and its toJSON text is
	 * non-empty; otherwise the URL is scheme + SERVER + url. If toJSON throws, the exception is
	 * printed and the relative url comes back unchanged, with no scheme or server.
	 */
	private String createUrlForGetRequest(String url,ApiInput requestApiInput,boolean isSecure)
	{
		try 
		{
			if(isSecure)
			{
				url = "https://"+ NordaVik_URLS.SERVER + url + (requestApiInput != null && !requestApiInput.toJSON().equals("") ? "/" + requestApiInput.toJSON() : "");
			}
			else
			{
				url = "http://"+ NordaVik_URLS.SERVER + url + (requestApiInput != null && !requestApiInput.toJSON().equals("") ? "/" + requestApiInput.toJSON() : "");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return url;
	}

	/**
	 * A non-null input always adds "?" even when its toJSON text is empty, and exceptions from
	 * toJSON reach the caller. Every space in the whole URL then becomes "+"; this method escapes
	 * no other character.
	 */
	private String createUrlForGetRequestWithData(String url,ApiInput requestApiInput,boolean isSecure)
	{
		if(isSecure)
		{
			url = "https://"+ NordaVik_URLS.SERVER + url + (requestApiInput != null ? "?" + requestApiInput.toJSON() : "");
		}
		else
		{
			url = "http://"+ NordaVik_URLS.SERVER + url + (requestApiInput != null ? "?" + requestApiInput.toJSON() : "");
		}
		
		return url.replace(" " , "+");
	}
	
	
	/*========================================================================================================
	 * 								POST API HANDLING
	 *=======================================================================================================*/
	
	public void post(NordaVikBaseActivity nordaVikBaseActivity,int requestId,String url,boolean isCacheEnable,ApiInput requestApiInput,ApiOutput responseApiOutput, API_NAME type)
	{
		// Uses the same network gate as the GET entry point. The input is not placed in the URL;
		// it is handed to postAsync together with it.
		if (nordaVikBaseActivity.isNetworkAvailable())
		{
			String fullUrl = createUrlForPostRequest(url, false);
			Log.e("################### url:-", fullUrl);
			
			// The cached path uses the NEVER load policy; the other path uses the delegate's
			// default.
			if(!isCacheEnable)
			{
				postMethodWithoutCache(nordaVikBaseActivity, requestId, fullUrl, requestApiInput, responseApiOutput, type);
			}
			else
			{
				postMethodWithCache(nordaVikBaseActivity, requestId, fullUrl, requestApiInput, responseApiOutput, type);
			}
		}
		else
		{
			nordaVikBaseActivity.showSingleButtonDialog("", nordaVikBaseActivity.getString(R.string.noInternetConnection), nordaVikBaseActivity.getString(R.string.ok), 1);
		}
	}
	
	private String createUrlForPostRequest(String url,boolean isSecure)
	{
		return isSecure ? "https://"+ NordaVik_URLS.SERVER + url : "http://"+ NordaVik_URLS.SERVER + url;
	}
	
	/**
	 * The onRequest and onResponse overrides only call the base implementation, so this behaves
	 * like postMethodWithCache apart from the load policy.
	 */
	private void postMethodWithoutCache(final NordaVikBaseActivity nordaVikBaseActivity,final int requestId,String fullUrl,ApiInput requestApiInput,ApiOutput responseApiOutput,final API_NAME type)
	{
		final NordaVikJsonResponseHandler nordaVikJsonResponseHandler = new NordaVikJsonResponseHandler(requestId, nordaVikBaseActivity.getBaseApiResponseHandler(), type);
		DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.postAsync(new ContextAwareAPIDelegate<ApiOutput>(nordaVikBaseActivity, ApiOutput.class)
		{
			@Override
			public void onError(Throwable e)
			{
				nordaVikJsonResponseHandler.onFailure(e, requestId, type);
			}

			@Override
			public void onResults(ApiOutput result)
			{
				if(result != null)
				{
					nordaVikJsonResponseHandler.onSuccess(result.getJsonResponse(), type, requestId);
				}
			}
			
			@Override
			public void onRequest(RequestOperation ro)
			{
				super.onRequest(ro);
			}
			
			@Override
			public void onResponse(ResponseOperation ro)
			{
				super.onResponse(ro);
			}
		}, fullUrl , requestApiInput, "");
	}
	
	/**
	 * Differs from postMethodWithoutCache only in passing RequestCache.LoadPolicy.NEVER to the
	 * delegate.
	 */
	private void postMethodWithCache(final NordaVikBaseActivity nordaVikBaseActivity,final int requestId,String fullUrl,ApiInput requestApiInput,ApiOutput responseApiOutput,final API_NAME type)
	{
		final NordaVikJsonResponseHandler nordaVikJsonResponseHandler = new NordaVikJsonResponseHandler(requestId, nordaVikBaseActivity.getBaseApiResponseHandler(), type);
		DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.postAsync(new ContextAwareAPIDelegate<ApiOutput>(nordaVikBaseActivity, ApiOutput.class, RequestCache.LoadPolicy.NEVER)
		{	
			@Override
			public void onError(Throwable e)
			{
				nordaVikJsonResponseHandler.onFailure(e, requestId, type);
			}

			@Override
			public void onResults(ApiOutput result)
			{
				if(result != null)
				{
					nordaVikJsonResponseHandler.onSuccess(result.getJsonResponse(), type, requestId);
				}
			}
		}, fullUrl , requestApiInput, "");
	}
	
	/*========================================================================================================
	 * 								MULTIPART POST API
	 *=======================================================================================================*/

	public void multipartPost(NordaVikBaseActivity nordaVikBaseActivity,int requestId,String url,ApiInput requestApiInput,File file,ApiOutput responseApiOutput, API_NAME type)
	{
		// The handler is built here and passed down, whereas the GET and POST paths build it
		// inside their worker methods. The URL carries no input; the input goes to postAsync next
		// to the file.
		if (nordaVikBaseActivity.isNetworkAvailable())
		{
			String fullUrl = createUrlForPostRequest(url, false);
			
			NordaVikJsonResponseHandler nordaVikJsonResponseHandler = new NordaVikJsonResponseHandler(requestId, nordaVikBaseActivity.getBaseApiResponseHandler(), type);
			performMultipartPostRequest(nordaVikBaseActivity, requestId, fullUrl, requestApiInput, file, responseApiOutput, type, nordaVikJsonResponseHandler);
		}
		else
		{
			nordaVikBaseActivity.showSingleButtonDialog("", nordaVikBaseActivity.getString(R.string.noInternetConnection), nordaVikBaseActivity.getString(R.string.ok), 1);
		}
	}

	/**
	 * Calls the postAsync overload that takes a file, the input and a new UploadImageInputParams
	 * created on each call, so nothing the caller passes sets those parameters. Null responses are
	 * dropped, as in the other paths.
	 */
	private void performMultipartPostRequest(final NordaVikBaseActivity nordaVikBaseActivity,final int requestId,String url,ApiInput requestApiInput,File file,ApiOutput responseApiOutput, final API_NAME type, final NordaVikJsonResponseHandler nordaVikJsonResponseHandler)
	{
		DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.postAsync(new ContextAwareAPIDelegate<ApiOutput>(nordaVikBaseActivity, ApiOutput.class)
		{
			@Override
			public void onResults(ApiOutput response)
			{
				if(response != null)
				{
					nordaVikJsonResponseHandler.onSuccess(response.getJsonResponse(), type, requestId);
				}
			}

			@Override
			public void onError(Throwable e)
			{
				nordaVikJsonResponseHandler.onFailure(e, requestId, type);
			}
		}, url, file, requestApiInput, new UploadImageInputParams(), "");
	}

	/*========================================================================================================
	 * 								GET API HANDLING
	 *=======================================================================================================*/
	
	
	public void get(String url,final SyncFriendsService service, final boolean isSelfProfile, final GCMResponse gcmResponse)
	{
		
		// url is used exactly as given, with no scheme or SERVER added, so it must already be
		// absolute. There is no network check, and the delegate is bound to the service.
		Log.e("################### url:-", url);
		
		final DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.getAsync(new ContextAwareAPIDelegate<ApiOutput>(service, ApiOutput.class)
		{	
			@Override
			public void onResults(ApiOutput result)
			{
				// The raw JSON goes to the service together with the caller's isSelfProfile flag
				// and gcmResponse. Errors are only printed, so the service gets no call when the
				// request fails.
				if(result != null)
				{
					String jsonResponse = result.getJsonResponse();
					service.invokeGcmService(jsonResponse, isSelfProfile,gcmResponse);
				}
			}
			
			@Override
			public void onError(Throwable e)
			{
				e.printStackTrace();
			}
		}, url, "");
	}
	
	/**
	 * url must already be absolute, as in the friend-sync variant, but here both success and
	 * failure call back into the service.
	 */
	public void get(final String url,final SyncDbService syncDbService)
	{
		Log.e("################### url:-", url);
		final DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.getAsync(new ContextAwareAPIDelegate<ApiOutput>(syncDbService, ApiOutput.class)
		{	
			@Override
			public void onResults(ApiOutput result)
			{
				if(result != null)
				{
					String jsonResponse = result.getJsonResponse();
					syncDbService.invokeSyncDbService(jsonResponse);
				}
			}
			
			@Override
			public void onError(Throwable e)
			{
				e.printStackTrace();
				// Failure is reported as invokeSyncDbService(null), so the service must treat a
				// null response as the error case.
				syncDbService.invokeSyncDbService(null);
			}
		}, url, "");
	}
	
	/**
	 * Sends a GET to url as given; requestApiInput is not appended, so any data must already be in
	 * url. A successful result triggers no further action, and errors are only printed.
	 */
	public void shareUserLocation(final LocationTrackerService locationTrackerService,String url, ApiInput requestApiInput, ApiOutput responseApiOutput)
	{
		final DefaultRestClientImpl defaultRestClientImpl = RestClientFactory.getClient();
		defaultRestClientImpl.getAsync(new ContextAwareAPIDelegate<ApiOutput>(locationTrackerService, ApiOutput.class) 
		{	
			@Override
			public void onResults(ApiOutput result)
			{
				
			}
			
			@Override
			public void onError(Throwable e)
			{
				e.printStackTrace();
			}
		}, url, "");
	}
}
