package app.api;

import com.au.lorsanix.api.model.AttributeInfo;
import com.au.lorsanix.api.model.Campaign;
import com.au.lorsanix.api.model.ChannelOrganization;
import com.au.lorsanix.api.model.Contents;
import com.au.lorsanix.api.model.CpNotice;
import com.au.lorsanix.api.model.Curriculum;
import com.au.lorsanix.api.model.Domain;
import com.au.lorsanix.api.model.Form;
import com.au.lorsanix.api.model.GetContents;
import com.au.lorsanix.api.model.GetOriginTrackId;
import com.au.lorsanix.api.model.HomeOrganization;
import com.au.lorsanix.api.model.Logging;
import com.au.lorsanix.api.model.Login;
import com.au.lorsanix.api.model.LoginFix;
import com.au.lorsanix.api.model.Notice;
import com.au.lorsanix.api.model.OttOrganization;
import com.au.lorsanix.api.model.Search;
import com.au.lorsanix.api.model.SearchKeyword;
import com.au.lorsanix.api.model.Suggest;
import com.au.lorsanix.api.model.Track;
import com.au.lorsanix.api.model.Version;

import fc.c0_2;

import app.base.GuideConstants;

import uc.a0_2;

import xc.a_2;
import xc.f_2;
import xc.i_2;
import xc.k_2;
import xc.o_2;
import xc.t_2;
import xc.y_2;

/**
 * All calls here are declarations only; paths and header strings must match the server exactly.
 */
public interface ApiService {

    /**
     * Shared instance so callers can reach the defaults through the interface.
     */
    ApiDefaults DEFAULTS = ApiDefaults.INSTANCE;

    final class ApiDefaults {

        /**
         * Single instance; the class holds only static constants.
         */
        public static final ApiDefaults INSTANCE = new ApiDefaults();

        /**
         * Taken from GuideConstants; this class only re-exposes the value.
         */
        public static final String BASE_URL = GuideConstants.textB;

        public static final String USER_AGENT = GuideConstants.textA;

    }

    /**
     * Uses the same "track" path as getTrack, but also passes attr_of and returns
     * AttributeInfo.Response.
     */
    @f_2("track")
    @k_2("Content-Type: application/json")
    Object getAttributeInfo(@i_2("x-api-key") String x_api_key, @t_2("attr_of") String attr_of, mb.d_2<? super a0_2<AttributeInfo.Response>> continuation);

    /**
     * Declarations with a bare url parameter fix no path; the caller supplies the whole url string
     * on each call.
     */
    @f_2
    Object getCampaign(@y_2 String url, mb.d_2<? super a0_2<Campaign>> continuation);

    @f_2
    Object getChannelOrganization(@y_2 String url, mb.d_2<? super a0_2<ChannelOrganization>> continuation);

    @f_2
    Object getContents(@y_2 String url, mb.d_2<? super a0_2<Contents>> continuation);

    @f_2
    Object getCpNotice(@y_2 String url, mb.d_2<? super a0_2<CpNotice>> continuation);

    @f_2
    Object getCurriculum(@y_2 String url, mb.d_2<? super a0_2<Curriculum>> continuation);

    @f_2
    Object getDomain(@y_2 String url, mb.d_2<? super a0_2<Domain>> continuation);

    /**
     * Returns a call object over the raw type instead of a model, and takes no continuation.
     */
    @f_2
    uc.b_2<c0_2> fetchRaw(@y_2 String url);

    @f_2
    Object getHomeOrganization(@y_2 String url, mb.d_2<? super a0_2<HomeOrganization>> continuation);

    /**
     * loginFix, login and getOriginTrackId share the "login" path; only the request model differs,
     * and all three return Track.Response.
     */
    @k_2("Content-Type: application/json")
    @o_2("login")
    Object loginFix(@i_2("x-api-key") String x_api_key, @a_2 LoginFix.Request requestModel, mb.d_2<? super a0_2<Track.Response>> continuation);

    @f_2
    Object getNotice(@y_2 String url, mb.d_2<? super a0_2<Notice>> continuation);

    @f_2
    Object getOttOrganization(@y_2 String url, mb.d_2<? super a0_2<OttOrganization>> continuation);

    @f_2
    Object getSearch(@y_2 String url, mb.d_2<? super a0_2<Search>> continuation);

    /**
     * searchContents and searchKeyword share the "search" path with different request and response
     * models.
     */
    @k_2("Content-Type: application/json")
    @o_2("search")
    Object searchContents(@i_2("x-api-key") String x_api_key, @a_2 GetContents.Request requestModel, mb.d_2<? super a0_2<GetContents.Response>> continuation);

    @k_2("Content-Type: application/json")
    @o_2("search")
    Object searchKeyword(@i_2("x-api-key") String x_api_key, @a_2 SearchKeyword.Request requestModel, mb.d_2<? super a0_2<SearchKeyword.Response>> continuation);

    @k_2("Content-Type: application/json")
    @o_2("suggest")
    Object suggest(@i_2("x-api-key") String x_api_key, @a_2 Suggest.Request requestModel, mb.d_2<? super a0_2<Suggest.Response>> continuation);

    @k_2("Content-Type: application/json")
    @o_2("form")
    Object postForm(@i_2("x-api-key") String x_api_key, @a_2 Form.Request requestModel, mb.d_2<? super a0_2<Form.Response>> continuation);

    @k_2("Content-Type: application/json")
    @o_2("login")
    Object login(@i_2("x-api-key") String x_api_key, @a_2 Login.Request requestModel, mb.d_2<? super a0_2<Track.Response>> continuation);

    /**
     * Returns a call object instead of taking a continuation, so the caller decides how to run it;
     * the result type is Void.
     */
    @k_2("Content-Type: application/json")
    @o_2("video_log")
    uc.b_2<Void> postVideoLog(@i_2("x-api-key") String x_api_key, @a_2 Logging.Request requestModel);

    @k_2("Content-Type: application/json")
    @o_2("login")
    Object getOriginTrackId(@i_2("x-api-key") String x_api_key, @a_2 GetOriginTrackId.Request requestModel, mb.d_2<? super a0_2<Track.Response>> continuation);

    @f_2("track")
    @k_2("Content-Type: application/json")
    Object getTrack(@i_2("x-api-key") String x_api_key, mb.d_2<? super a0_2<Track.Response>> continuation);

    @f_2
    Object getVersion(@y_2 String url, mb.d_2<? super a0_2<Version>> continuation);
}
