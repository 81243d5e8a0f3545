package com.ralsavia.paperlitsp.interactors;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.SignInError;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** The content list: the publications with the categories as detail, from the app's repository. */
@RunWith(RobolectricTestRunner.class)
public class ContentListUseCaseImplTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deliversPublicationsWithCategoryDetail() throws Exception {
        List<String> answers = new ArrayList<>();
        ContentListUseCaseImplFactory.create(DependencyInjector::getDataRepository,
                ThreadExecutor::new, PostExecutionThread::new).get()
                .execute(new ContentListUseCase.ContentListCallback() {
                    @Override
                    public void onSuccess(PublicationList publications) {
                        answers.add("content");
                    }

                    @Override
                    public void onError(SignInError result) {
                        answers.add("error");
                    }

                    @Override
                    public void onSuccessWithDetail(PublicationList publications, PublicationCategoryList categories) {
                        answers.add(publications.getItemsJsonArray().length() + " publications, "
                                + categories.getItemsJsonArray().length() + " categories");
                    }
                });
        StandInSession.idleUntil(() -> !answers.isEmpty());
        assertEquals(List.of("3 publications, 5 categories"), answers);
    }
}
