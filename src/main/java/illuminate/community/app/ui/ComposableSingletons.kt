/*
 * Supplies fixed composable content for an about screen: a title, a back icon, two button labels,
 * a benefits list, a card explaining why the app was made, and two scrollable bottom-sheet bodies
 * holding a privacy policy and terms of use. Each piece is a composable lambda stored in a val of
 * a nested object, so a caller can pass the same lambda instance into a slot such as a top bar, a
 * button, a lazy list item, a card or a sheet. The receiver type of each lambda (none, RowScope,
 * LazyItemScope or ColumnScope) decides which slot it fits. No state is shared between the
 * lambdas. The only runtime lookups are the scroll state each sheet remembers and the URI handler
 * the terms sheet reads to open tapped links.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A Kotlin object initialises its vals once, on first access, so each lambda below is built a
 * single time and then reused on every recomposition rather than being recreated by the caller.
 */
internal object ComposableSingletons {
    /**
     * Holds the lambdas used by the about screen. The enclosing object is internal, so these
     * members are visible only inside this module, even though this nested object itself is not
     * marked internal.
     */
    object AboutUsScreenKt {
        /**
         * Takes no receiver, so it fits any plain composable slot, such as a top bar title. Only
         * the weight is set here; size and colour come from the ambient text style of the slot it
         * is placed in.
         */
        internal val aboutTitle: @Composable () -> Unit = {
            Text(
                text = "About LeadersHub",
                fontWeight = FontWeight.SemiBold
            )
        }

        /**
         * Draws only the icon; the click handling belongs to whatever button wraps it. The content
         * description is the text accessibility services announce, so it has to stay meaningful if
         * the icon is swapped.
         */
        internal val backIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "Back"
            )
        }

        /**
         * The RowScope receiver matches the content parameter of Material buttons, so this label
         * can be passed straight in as a button's content without wrapping.
         */
        internal val termsOfUseButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Terms of Use"
            )
        }

        /**
         * Same shape and receiver as termsOfUseButtonLabel, but a separate lambda instance with
         * its own text, so the two buttons never share content.
         */
        internal val privacyPolicyButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = "Privacy Policy"
            )
        }

        /**
         * Content for one lazy list item. Both benefit groups are composed together as a single
         * item: 20 BenefitRow calls, 10 per group. Scrolling therefore composes or disposes the
         * whole block at once, never single rows. Each group is a 21.sp bold heading, a 10.dp gap,
         * and then its rows, with a 24.dp gap between the groups. Every BenefitRow call passes the
         * emoji first and the sentence second, and that argument order has to be kept when rows
         * are added.
         */
        internal val citizensAndLeadersBenefits: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = "What are for citizens?",
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(
                modifier = Modifier.height(10.dp)
            )
            BenefitRow("⭐", "Rate leaders across different aspects of public performance.")
            BenefitRow("🗳️", "Share your opinion on issues affecting your community.")
            BenefitRow("📢", "Make your voice heard beyond elections and social media.")
            BenefitRow("🔎", "Know your representatives and understand their public responsibilities better.")
            BenefitRow("🚨", "Raise local issues instead of wondering who will listen.")
            BenefitRow("📋", "Submit appeals and communicate concerns in a structured way.")
            BenefitRow("💬", "Ask questions and share feedback about public representatives.")
            BenefitRow("📊", "See organized public feedback instead of scattered political opinions.")
            BenefitRow("📍", "Focus on leaders and issues connected to your constituency.")
            BenefitRow("🤝", "Create a clearer channel between citizens and representatives.")
            Spacer(
                modifier = Modifier.height(24.dp)
            )
            Text(
                text = "What are for leaders?",
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(
                modifier = Modifier.height(10.dp)
            )
            BenefitRow("👂", "Listen directly to what citizens are actually concerned about.")
            BenefitRow("📊", "Understand citizen feedback across different areas of performance.")
            BenefitRow("🚨", "Discover local problems citizens want addressed in their communities.")
            BenefitRow("📝", "Understand citizen appeals through structured submissions and feedback.")
            BenefitRow("🗳️", "See how citizens respond to important public issues.")
            BenefitRow("💬", "Understand questions citizens want their representatives to answer.")
            BenefitRow("📈", "Track changes in citizen feedback over time.")
            BenefitRow("📍", "Understand constituency-specific concerns through organized citizen participation.")
            BenefitRow("🤝", "Build a more accessible channel for citizen engagement.")
            BenefitRow("🔍", "Identify recurring concerns that may require greater attention.")
        }

        /**
         * Card body, passed below as the Card's content lambda, which is why its receiver is
         * ColumnScope. The nested Column adds 22.dp of inner padding around the text. Vertically
         * it runs title, 18.dp, paragraph, 14.dp, paragraph, 14.dp, paragraph: 46.dp of gaps plus
         * 44.dp of top and bottom padding, on top of the text heights.
         */
        internal val whyCreatedCardContent: @Composable ColumnScope.() -> Unit = {
            Column(
                modifier = Modifier.padding(22.dp)
            ) {
                // headlineSmall supplies size and line height from the theme. The explicit Bold
                // weight overrides whatever weight that style carries, because Text applies its
                // direct parameters over the style.
                Text(
                    text = "Why I created LeadersHub",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
                // The heading gets 18.dp below it, a little more than the 14.dp used between
                // paragraphs, so the title stands apart from the body.
                Spacer(
                    modifier = Modifier.height(18.dp)
                )
                // AboutParagraph receives each whole paragraph as a single string. The paragraphs
                // just stack in the column, so changing the wording needs no layout change.
                AboutParagraph("Information about public representatives can often be scattered across different websites, documents, news articles, and government sources.")
                // The same 14.dp gap is repeated between each pair of paragraphs. Change both gaps
                // together to keep the spacing even.
                Spacer(
                    modifier = Modifier.height(14.dp)
                )
                AboutParagraph("I wanted to create a place where people could discover leaders, understand their responsibilities, see relevant information about them, and eventually form their own informed opinions.")
                Spacer(
                    modifier = Modifier.height(14.dp)
                )
                // The last paragraph has no trailing spacer; the space below it comes only from
                // the 22.dp padding of the nested Column.
                AboutParagraph("LeadersHub is built around the idea that citizens should be able to easily find information about the people who represent them.")
            }
        }

        /**
         * The card fills the width of its list item and has 20.dp corners. Its container colour is
         * the theme's surfaceVariant at 35% alpha, so the background shows through. For example, a
         * channel value of 200 over a white background renders near 200*0.35 + 255*0.65 ≈ 236. The
         * body is the shared whyCreatedCardContent lambda rather than an inline block, so both
         * change together.
         */
        internal val whyCreatedCard: @Composable LazyItemScope.() -> Unit = {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
                ),
                content = whyCreatedCardContent
            )
        }

        /**
         * Drag handle lambda for the privacy sheet. The opt-in annotation covers the experimental
         * Material 3 bottom-sheet API it calls, so callers of this val need no opt-in of their
         * own.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        internal val privacyDragHandle: @Composable () -> Unit = {
            BottomSheetDefaults.DragHandle()
        }

        /**
         * Body of the privacy bottom sheet, and modifier order matters. fillMaxSize sizes the
         * column to the sheet, and verticalScroll makes it scroll. Padding comes after the scroll,
         * so it sits inside the scrolled content: the 20.dp margin moves with the text instead of
         * staying fixed at the edges. This is a scrolling Column, not a lazy list, so every
         * section below is composed as soon as the sheet opens. The scroll state is remembered
         * inside this lambda, so the scroll position lasts only while the sheet stays in
         * composition.
         */
        internal val privacyPolicySheetContent: @Composable ColumnScope.() -> Unit = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp)
            ) {
                // Title uses headlineMedium with Bold set explicitly, the same treatment as the
                // title at the top of the terms sheet.
                Text(
                    text = "Privacy Policy",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // This date label appears twice in this sheet (here and after the last section)
                // and once more at the top of the terms sheet. The policy text in section 16
                // points readers to this label, so a date change must update all three strings
                // together. onSurfaceVariant gives it the theme's secondary text colour.
                Text(
                    text = "Last Updated: September 18, 2026",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier.height(20.dp)
                )
                // From here on, content is a flat sequence of helper calls, read top to bottom in
                // call order. PrivacySection receives the numbered section titles (1 to 18),
                // PrivacySubSection the sub-titles, PrivacyBullet single list entries and
                // PrivacyParagraph everything else. No Spacer calls sit between them, unlike the
                // header block above. Escaped quotes inside the literal keep the quotation marks
                // in the rendered text.
                PrivacyParagraph("LeadersHub (\"LeadersHub\", \"we\", \"us\", or \"our\") respects your privacy and is committed to protecting the personal information you provide when using our website, mobile application, and related services (collectively, the \"Services\").")
                PrivacyParagraph("This Privacy Policy explains what information we collect, how we use it, how we protect it, when it may be shared, and the choices available to you.")
                PrivacyParagraph("By using LeadersHub, you acknowledge that you have read and understood this Privacy Policy.")
                // Section numbers are part of the literal strings, not computed. Inserting or
                // removing a section means renumbering every later PrivacySection string by hand,
                // and also the 1.1 to 1.6 sub-title strings if section 1 moves.
                PrivacySection("1. Information We Collect")
                PrivacyParagraph("Depending on how you use LeadersHub, we may collect the following categories of information.")
                // Only the sub-titles under section 1 carry their own numbers (1.1 to 1.6). The
                // sub-titles under sections 3 and 7 are unnumbered strings.
                PrivacySubSection("1.1 Account and Authentication Information")
                PrivacyParagraph("When you sign in or create an account using Google Sign-In, we may receive information provided by Google, such as:")
                PrivacyBullet("Name")
                PrivacyBullet("Email address")
                PrivacyBullet("Google account identifier")
                PrivacyBullet("Profile picture, where made available")
                PrivacyBullet("Authentication information necessary to establish and maintain your LeadersHub account")
                PrivacyParagraph("We use this information to create and authenticate your LeadersHub account and to provide account-related functionality.")
                PrivacyParagraph("We do not receive your Google password.")
                PrivacySubSection("1.2 Profile and Constituency Information")
                PrivacyParagraph("When completing your LeadersHub profile, you may provide information such as:")
                PrivacyBullet("State")
                PrivacyBullet("District")
                PrivacyBullet("Parliamentary constituency")
                PrivacyBullet("Assembly constituency")
                PrivacyBullet("Other information necessary to associate your account with relevant public representatives and LeadersHub features")
                PrivacyParagraph("This information may be used to personalize the LeadersHub experience and show relevant leaders, constituencies, ratings, questions, reviews, and other civic information.")
                // The bullet list under this sub-title ends with the only PrivacyImportant call in
                // the sheet, placed before the closing paragraph of the sub-section.
                PrivacySubSection("1.3 Aadhaar Information and Verification")
                PrivacyParagraph("LeadersHub may request an Aadhaar document or image for identity verification.")
                PrivacyParagraph("Where you voluntarily submit an Aadhaar document:")
                PrivacyBullet("We use it for the stated identity-verification purpose.")
                PrivacyBullet("The submitted document may be securely uploaded to our servers or authorized storage providers.")
                PrivacyBullet("Access to verification information is restricted to authorized systems and personnel who require it for legitimate operational purposes.")
                PrivacyBullet("We do not use Aadhaar information for advertising or unrelated commercial profiling.")
                PrivacyBullet("We retain verification information only for as long as reasonably necessary for verification, security, legal, or operational purposes, subject to applicable law.")
                // This literal already begins with the word "Important", so the prefix is part of
                // the text passed in rather than something computed here.
                PrivacyImportant("Important: Please only submit an Aadhaar document through the official LeadersHub website or application. Do not publish Aadhaar numbers or Aadhaar documents in public reviews, comments, questions, or other publicly visible areas.")
                PrivacyParagraph("Where legally and technically appropriate, LeadersHub may minimize the Aadhaar information it stores or retain verification status rather than the underlying document.")
                PrivacySubSection("1.4 Location Information")
                PrivacyParagraph("With your permission, LeadersHub may collect location information from your device.")
                PrivacyParagraph("Location information may include:")
                PrivacyBullet("Approximate location")
                PrivacyBullet("GPS/device location, where permission is granted")
                PrivacyBullet("Location-related information necessary to determine relevant geographic areas")
                PrivacyParagraph("We may use location information to:")
                PrivacyBullet("Identify or suggest your relevant state, district, or constituency")
                PrivacyBullet("Provide location-based civic information")
                PrivacyBullet("Improve the relevance of leaders and public representatives displayed to you")
                PrivacyBullet("Improve our Services and understand how our Services are used")
                PrivacyParagraph("LeadersHub does not require you to provide location access unless a particular feature requires it.")
                PrivacyParagraph("You may control location permissions through your device's operating-system settings.")
                PrivacySubSection("1.5 Ratings, Reviews, and Other User Content")
                PrivacyParagraph("LeadersHub allows users to rate and review public representatives and may provide other civic-engagement features.")
                PrivacyParagraph("When you submit:")
                PrivacyBullet("Ratings")
                PrivacyBullet("Reviews")
                PrivacyBullet("Questions")
                PrivacyBullet("Comments")
                PrivacyBullet("Feedback")
                PrivacyBullet("Other content")
                PrivacyParagraph("we collect and process that information to provide and operate these features.")
                PrivacyParagraph("Content submitted through public-facing features may be displayed to other users. You should therefore avoid including sensitive personal information, Aadhaar numbers, passwords, financial information, or other confidential information in public reviews, comments, or questions.")
                // Bullets follow their lead-in paragraph directly; a list ends at the next
                // PrivacyParagraph or heading call, and there is no explicit list container.
                PrivacySubSection("1.6 Automatically Collected Information")
                PrivacyParagraph("When you use our website or application, certain technical information may be collected automatically, including:")
                PrivacyBullet("IP address")
                PrivacyBullet("Browser or device type")
                PrivacyBullet("Operating system")
                PrivacyBullet("Application version")
                PrivacyBullet("Device identifiers or similar technical identifiers")
                PrivacyBullet("Date and time of requests")
                PrivacyBullet("Pages, screens, or features accessed")
                PrivacyBullet("Diagnostic and performance information")
                PrivacyBullet("Error and crash information")
                PrivacyBullet("Network and security information")
                PrivacyParagraph("We use this information for security, troubleshooting, analytics, performance monitoring, and improvement of our Services.")
                // Section 2 starts here. No later sub-title carries a number, so only section
                // titles would need renumbering if sections 2 to 18 are reordered.
                PrivacySection("2. Cookies and Similar Technologies")
                PrivacyParagraph("Our website may use cookies and similar technologies.")
                PrivacyParagraph("Cookies may be used for purposes including:")
                PrivacyBullet("Maintaining sessions")
                PrivacyBullet("Authentication")
                PrivacyBullet("Security")
                PrivacyBullet("Remembering preferences")
                PrivacyBullet("Understanding how visitors use our website")
                PrivacyBullet("Measuring website performance")
                PrivacyBullet("Improving our Services")
                PrivacyParagraph("You may configure your browser to refuse or delete cookies. However, disabling certain cookies may affect the functionality of some parts of the website.")
                PrivacySection("3. Google Services")
                PrivacyParagraph("LeadersHub uses certain Google services, including Google Sign-In and Google Analytics/Firebase Analytics.")
                PrivacySubSection("Google Sign-In")
                PrivacyParagraph("Google Sign-In is used to authenticate users and create or access LeadersHub accounts.")
                PrivacyParagraph("Information received through Google Sign-In is used only for legitimate account and authentication purposes described in this Privacy Policy.")
                PrivacySubSection("Google Analytics / Firebase Analytics")
                PrivacyParagraph("We may use Google Analytics and/or Firebase Analytics to understand how users interact with LeadersHub.")
                PrivacyParagraph("Analytics information may include:")
                PrivacyBullet("App or website interactions")
                PrivacyBullet("Pages or screens viewed")
                PrivacyBullet("Feature usage")
                PrivacyBullet("Session information")
                PrivacyBullet("Device and technical information")
                PrivacyBullet("General geographic information")
                PrivacyBullet("Other analytics information generated through use of the Services")
                PrivacyParagraph("Analytics data helps us understand usage patterns, diagnose problems, improve features, and improve the overall user experience.")
                PrivacyParagraph("Google may process information collected through its services in accordance with its own privacy policies.")
                PrivacySection("4. Firebase Crashlytics")
                PrivacyParagraph("Our mobile application may use Firebase Crashlytics to identify and diagnose application crashes and technical problems.")
                PrivacyParagraph("Crashlytics may collect information such as:")
                PrivacyBullet("Crash reports")
                PrivacyBullet("Device information")
                PrivacyBullet("Operating-system information")
                PrivacyBullet("Application version")
                PrivacyBullet("Diagnostic information")
                PrivacyBullet("Relevant technical logs")
                PrivacyParagraph("This information is used to identify technical problems, improve application stability, and troubleshoot errors.")
                PrivacyParagraph("Crashlytics data is not used by LeadersHub to intentionally identify users for advertising purposes.")
                PrivacySection("5. Cloudflare")
                PrivacyParagraph("LeadersHub uses Cloudflare for services that may include DNS, security, traffic management, performance optimization, and protection against malicious or abusive traffic.")
                PrivacyParagraph("Cloudflare may process technical information such as:")
                PrivacyBullet("IP addresses")
                PrivacyBullet("Network information")
                PrivacyBullet("Browser information")
                PrivacyBullet("Request information")
                PrivacyBullet("Security-related information")
                PrivacyParagraph("This processing helps protect LeadersHub against attacks, abuse, automated threats, and other security risks and helps deliver our Services reliably.")
                // This section has the longest bullet run in the sheet (17 entries), all plain
                // PrivacyBullet calls with no nesting.
                PrivacySection("6. How We Use Your Information")
                PrivacyParagraph("We may use collected information to:")
                PrivacyBullet("Create and manage user accounts")
                PrivacyBullet("Authenticate users")
                PrivacyBullet("Verify user identity where applicable")
                PrivacyBullet("Associate users with relevant geographic constituencies")
                PrivacyBullet("Display relevant public representatives")
                PrivacyBullet("Provide ratings, reviews, questions, and civic-engagement features")
                PrivacyBullet("Provide and improve our Services")
                PrivacyBullet("Personalize the user experience")
                PrivacyBullet("Monitor application and website performance")
                PrivacyBullet("Diagnose crashes and technical problems")
                PrivacyBullet("Detect and prevent fraud, abuse, and security incidents")
                PrivacyBullet("Maintain the security of our systems")
                PrivacyBullet("Analyze usage trends")
                PrivacyBullet("Comply with applicable legal obligations")
                PrivacyBullet("Respond to support requests")
                PrivacyBullet("Enforce our terms and policies")
                PrivacyBullet("Protect the rights, property, and safety of LeadersHub, our users, and others")
                // A single-sentence PrivacyParagraph closes the section; it has no bullets of its
                // own.
                PrivacyParagraph("We do not sell your personal information to third parties.")
                PrivacySection("7. How We Share Information")
                PrivacyParagraph("We may share or provide access to information in limited circumstances.")
                PrivacySubSection("Service Providers")
                PrivacyParagraph("We may use trusted third-party service providers to operate parts of our Services, such as authentication, analytics, crash reporting, infrastructure, security, storage, and other technical services.")
                PrivacyParagraph("These providers may process information on our behalf and are expected to use it only for legitimate purposes associated with providing their services.")
                PrivacySubSection("Legal Requirements")
                PrivacyParagraph("We may disclose information where we reasonably believe disclosure is necessary to:")
                PrivacyBullet("Comply with applicable law, regulation, legal process, or governmental request")
                PrivacyBullet("Protect the rights or property of LeadersHub")
                PrivacyBullet("Investigate fraud, abuse, or security incidents")
                PrivacyBullet("Protect the safety of users or the public")
                PrivacyBullet("Detect or prevent unlawful activity")
                PrivacySubSection("Business Transfers")
                PrivacyParagraph("If LeadersHub is involved in a merger, acquisition, restructuring, financing, sale of assets, or similar transaction, personal information may be transferred as part of that transaction, subject to applicable law.")
                // From here to section 18, each section is only paragraphs and bullets; no further
                // sub-titles appear.
                PrivacySection("8. Publicly Visible Information")
                PrivacyParagraph("Some information you submit through LeadersHub may be visible to other users.")
                PrivacyParagraph("For example, content submitted as part of public ratings, reviews, questions, or comments may be displayed publicly or to other users of the Services.")
                PrivacyParagraph("Before submitting public content, carefully consider whether it contains information you want others to see.")
                PrivacyParagraph("LeadersHub does not ask users to publish Aadhaar numbers, authentication credentials, financial information, or other sensitive private information in public content.")
                PrivacySection("9. Data Security")
                PrivacyParagraph("We take reasonable technical and organizational measures designed to protect personal information against unauthorized access, disclosure, alteration, loss, misuse, or destruction.")
                PrivacyParagraph("Depending on the nature of the information, security measures may include:")
                PrivacyBullet("Authentication and access controls")
                PrivacyBullet("Secure communication protocols")
                PrivacyBullet("Restricted access to sensitive information")
                PrivacyBullet("Server and application security measures")
                PrivacyBullet("Monitoring and logging")
                PrivacyBullet("Security and infrastructure protections")
                PrivacyBullet("Measures designed to prevent unauthorized access")
                PrivacyParagraph("However, no website, application, server, or method of electronic transmission can be guaranteed to be completely secure.")
                PrivacyParagraph("You are responsible for keeping your account credentials and device secure.")
                PrivacySection("10. Data Retention")
                PrivacyParagraph("We retain personal information only for as long as reasonably necessary for the purposes described in this Privacy Policy, including:")
                PrivacyBullet("Providing our Services")
                PrivacyBullet("Maintaining accounts")
                PrivacyBullet("Identity verification")
                PrivacyBullet("Security and fraud prevention")
                PrivacyBullet("Resolving disputes")
                PrivacyBullet("Maintaining business and technical records")
                PrivacyBullet("Complying with legal obligations")
                PrivacyParagraph("Different categories of information may have different retention periods.")
                PrivacyParagraph("Where information is no longer required, we may delete it, anonymize it, or securely dispose of it, subject to applicable legal and operational requirements.")
                // The closing paragraph of this section refers to the contact details given in
                // section 17, so those two sections should be kept consistent.
                PrivacySection("11. Your Choices and Rights")
                PrivacyParagraph("Depending on your jurisdiction and applicable law, you may have rights concerning your personal information, which may include:")
                PrivacyBullet("Requesting access to personal information we hold about you")
                PrivacyBullet("Requesting correction of inaccurate information")
                PrivacyBullet("Requesting deletion of certain personal information")
                PrivacyBullet("Requesting restriction of certain processing")
                PrivacyBullet("Withdrawing consent where processing is based on consent")
                PrivacyBullet("Objecting to certain processing")
                PrivacyBullet("Requesting information about how your personal information is processed")
                PrivacyParagraph("Some requests may be subject to legal, security, or operational limitations.")
                PrivacyParagraph("To make a privacy-related request, contact us using the contact information provided below.")
                PrivacySection("12. Account and Data Deletion")
                PrivacyParagraph("You may request deletion of your LeadersHub account and associated personal information.")
                PrivacyParagraph("Upon receiving a valid deletion request, we will take reasonable steps to delete or anonymize information that we are not required to retain.")
                PrivacyParagraph("Certain information may need to be retained where required by law, necessary for security, fraud prevention, dispute resolution, or other legitimate purposes.")
                PrivacyParagraph("Deletion of your account may not automatically remove information that has already been lawfully made public through community features, where removal is not technically or legally required. We may, however, take reasonable steps to address eligible removal requests.")
                PrivacySection("13. Children's Privacy")
                PrivacyParagraph("LeadersHub is not intended to knowingly collect personal information from children in violation of applicable law.")
                PrivacyParagraph("If you believe that a child has provided personal information to LeadersHub without appropriate authorization, please contact us so that we can review the matter and take appropriate action.")
                PrivacySection("14. Third-Party Services and Links")
                PrivacyParagraph("LeadersHub may contain links to websites, applications, or services operated by third parties.")
                PrivacyParagraph("We are not responsible for the privacy practices, security, or content of third-party services.")
                PrivacyParagraph("We encourage you to review the privacy policies of third-party services before providing them with personal information.")
                PrivacySection("15. International Data Processing")
                PrivacyParagraph("Depending on the infrastructure and service providers used by LeadersHub, your information may be processed or stored in countries other than the country in which you live.")
                PrivacyParagraph("Where required by applicable law, we take appropriate measures concerning such transfers and processing.")
                PrivacySection("16. Changes to This Privacy Policy")
                PrivacyParagraph("We may update this Privacy Policy from time to time to reflect changes to:")
                PrivacyBullet("Our Services")
                PrivacyBullet("Technologies we use")
                PrivacyBullet("Data-processing practices")
                PrivacyBullet("Legal or regulatory requirements")
                PrivacyParagraph("When we make changes, we will update the \"Last Updated\" date at the beginning of this Privacy Policy.")
                PrivacyParagraph("Your continued use of the Services after an updated Privacy Policy becomes effective constitutes use of the Services subject to the updated policy, to the extent permitted by applicable law.")
                // Contact details are plain PrivacyParagraph text. Nothing in this sheet is
                // clickable, unlike the link blocks in the terms sheet.
                PrivacySection("17. Contact Us")
                PrivacyParagraph("If you have questions, concerns, or requests regarding this Privacy Policy or the way LeadersHub handles personal information, please contact us.")
                PrivacyParagraph("LeadersHub")
                PrivacyParagraph("Contact Email: contact@mail.example")
                PrivacySection("18. Governing Law")
                PrivacyParagraph("This Privacy Policy shall be interpreted and applied in accordance with applicable laws and regulations.")
                PrivacyParagraph("Where LeadersHub operates in India, applicable Indian laws relating to privacy, data protection, information technology, and digital services may apply to the processing of personal information.")
                // A 24.dp gap separates the last section from the repeated date label.
                Spacer(
                    modifier = Modifier.height(24.dp)
                )
                // Second copy of the date label, with the same string and styling as the one at
                // the top of this sheet.
                Text(
                    text = "Last Updated: September 18, 2026",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Adds 32.dp of scrollable space below the date. With the 20.dp padding inside the
                // scroll, the last line ends 52.dp above the bottom of the scrolled content.
                Spacer(
                    modifier = Modifier.height(32.dp)
                )
            }
        }

        /**
         * Drag handle for the terms sheet. Its body is identical to privacyDragHandle, but it is a
         * separate lambda instance, with the same opt-in for the experimental bottom-sheet API.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        internal val termsDragHandle: @Composable () -> Unit = {
            BottomSheetDefaults.DragHandle()
        }

        /**
         * Body of the terms sheet. The URI handler is read from the composition local at the start
         * of the lambda, because composition locals can only be read during composition. The click
         * callbacks below are not composable, so they capture this value. Layout uses the same
         * fill, scroll and padding order as the privacy sheet. Sections follow one pattern: a
         * titleMedium heading, an 8.dp gap, paragraphs separated by 8.dp, then 16.dp before the
         * next heading. Two ClickableText blocks built from annotated strings open addresses when
         * their links are tapped.
         */
        internal val termsOfUseSheet: @Composable ColumnScope.() -> Unit = {
            val uriHandler = LocalUriHandler.current
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp)
            ) {
                // Same bold headlineMedium title treatment as the privacy sheet title.
                Text(
                    text = "Terms of Use and Information on LeaderHub",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // Third copy of the date label. It must be kept in step with the two labels in the
                // privacy sheet.
                Text(
                    text = "Last Updated: September 18, 2026",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier.height(20.dp)
                )
                // Headings in this sheet are plain Text calls with the theme's titleMedium style,
                // not helper functions as in the privacy sheet. Restyling them means editing each
                // heading call.
                Text(
                    text = "How LeadersHub works",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // Body paragraphs pass only text, so they take the default text style from the
                // surrounding Material theme.
                Text(text = "LeadersHub allows users to view political leaders, share opinions, rate leaders, participate in discussions, and submit appeals or feedback.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // This paragraph has no heading of its own; it sits between two 16.dp gaps after
                // the opening section.
                Text(text = "LeadersHub (the app/service) is not affiliated to Govt or any Govt agency/department or political party and doesn't represent same.It is purely individual initiative.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Start of the sources section; its three paragraphs lead into the link block
                // built below.
                Text(
                    text = "Information Sources",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // Paragraphs within this section are separated by 8.dp, and the last 8.dp gap
                // leads straight into the link block instead of a 16.dp section break.
                Text(text = "Except for user-generated content, LeadersHub may display information about political parties, political leaders, public representatives, public figures, elections, constituencies, and government offices obtained from publicly available sources, including official government and election-related websites, public records, election documents, and other lawful public sources.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Users should verify important information directly with the relevant official government or election source.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Where information relates to an official government or election record, the relevant official government website or record should be treated as the final and authoritative source of truth.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // Builds one annotated string holding an intro paragraph and three links. Each
                // link follows the same steps: push a string annotation whose tag identifies it
                // and whose value is the address to open, push a blue underlined span style,
                // append the visible text, pop the style, then pop the annotation. The
                // annotation's range becomes exactly the appended characters. That is what lets
                // the click handler map a tapped offset back to a single address.
                val linksBuilder = AnnotatedString.Builder()
                // The intro text is appended before any annotation is pushed, so taps on it fall
                // outside every range and open nothing. The embedded newlines end the intro and
                // put a blank line before the first link.
                linksBuilder.append("Followings link of Election Commission of India provides complete detail of Member of Legislative Assembly and Member of Parliament of India.\nIndividual details of MLA and MLA are provided in pdf on website of Election Commission of India\n\n")
                // The annotation value is what gets opened; the visible text appended below is a
                // separate string. Both must be edited together, or the link shows one address and
                // opens another. The tag "General Election" is matched later only by the untagged
                // lookup's filter, which compares tags as exact strings, spaces and case included.
                linksBuilder.pushStringAnnotation(
                    tag = "General Election",
                    annotation = "https://www.eci.gov.in/general-election-to-loksabha-2024-statistical-reports"
                )
                // pushStyle returns this style's index on the builder's stack. The index is kept
                // so the matching pop removes exactly this style.
                val generalElectionStyle = linksBuilder.pushStyle(
                    style = SpanStyle(
                        color = Color.Blue,
                        textDecoration = TextDecoration.Underline
                    )
                )
                // The try/finally pops the style even if the append throws, so the builder is
                // never left with this style open over later text.
                try {
                    linksBuilder.append("https://www.eci.gov.in/general-election-to-loksabha-2024-statistical-reports")
                } finally {
                    // pop with an index closes this style and anything pushed after it. The
                    // annotation pushed before it stays open.
                    linksBuilder.pop(generalElectionStyle)
                }
                // Plain pop closes the most recently pushed item still open, which after the line
                // above is the annotation. Order matters: calling this before the indexed pop
                // would close the style and leave the annotation open over the separator and the
                // next link.
                linksBuilder.pop()
                // The separator comes after both pops, so the trailing space and blank line sit
                // outside the link. A tap beside the address opens nothing.
                linksBuilder.append(" \n\n")
                // The second link is tagged "TERMS", and the click handler looks up that exact tag
                // by name. Renaming it here requires the same change in the handler's second
                // lookup. This "TERMS" never matches the mixed-case "Terms" tag used in
                // termsLinkText below, and the two strings are queried by separate handlers
                // anyway.
                linksBuilder.pushStringAnnotation(
                    tag = "TERMS",
                    annotation = "https://www.eci.gov.in/statistical-reports"
                )
                // Same style push as the first link, giving the same blue underlined look; the
                // index is kept for the matching pop.
                val statisticalReportsStyle = linksBuilder.pushStyle(
                    style = SpanStyle(
                        color = Color.Blue,
                        textDecoration = TextDecoration.Underline
                    )
                )
                // Same guarded append as the first link. The visible address must match the
                // annotation value pushed above.
                try {
                    linksBuilder.append("https://www.eci.gov.in/statistical-reports")
                } finally {
                    linksBuilder.pop(statisticalReportsStyle)
                }
                // Closes the "TERMS" annotation after its style has been popped, in the same order
                // as the first link.
                linksBuilder.pop()
                // Again outside any annotation, so the gap between the second and third links is
                // not clickable.
                linksBuilder.append(" \n\n")
                // Third link. Its "Affidavit" tag, like "General Election", is found only through
                // the untagged lookup filtered by tag name.
                linksBuilder.pushStringAnnotation(
                    tag = "Affidavit",
                    annotation = "https://affidavit.eci.gov.in/CandidateCustomFilter"
                )
                // Third style push; the styling is identical across all three links.
                val affidavitStyle = linksBuilder.pushStyle(
                    style = SpanStyle(
                        color = Color.Blue,
                        textDecoration = TextDecoration.Underline
                    )
                )
                // Guarded append of the third address; the finally block below pops this link's
                // style.
                try {
                    linksBuilder.append("https://affidavit.eci.gov.in/CandidateCustomFilter")
                } finally {
                    linksBuilder.pop(affidavitStyle)
                }
                // Closes the last annotation. No text follows, so this link runs to the end of the
                // string.
                linksBuilder.pop()
                // Built anew each time this lambda composes, since nothing here is remembered. The
                // ClickableText and its handler both use this same value, so the offsets the
                // handler receives index into exactly this text.
                val linksText: AnnotatedString = linksBuilder.toAnnotatedString()
                // ClickableText takes its look from the style passed in rather than from the
                // theme's text style. This sets 16.sp for the whole block, and the link spans add
                // only colour and underline on top.
                val linksStyle = TextStyle(fontSize = 16.sp)
                // onClick receives the character offset of the tap within linksText. The lookups
                // run in order: the "PRIVACY" tag, then "TERMS", then any annotation at the offset
                // filtered to "General Election" or "Affidavit". A tap on the second address finds
                // the "TERMS" annotation and opens its value. A tap on the first address reaches
                // the third lookup, which returns the "General Election" annotation. A tap in the
                // intro text matches nothing and does nothing.
                ClickableText(
                    text = linksText,
                    style = linksStyle,
                    onClick = { offset: Int ->
                        // Opens the URL annotated at the tapped offset
                        val privacyUrl =
                            linksText.getStringAnnotations(
                                tag = "PRIVACY",
                                start = offset,
                                end = offset
                            ).firstOrNull()
                        if (privacyUrl != null) {
                            // item is the annotation's stored value, the address given when it was
                            // pushed. uriHandler is the value captured during composition.
                            uriHandler.openUri(uri = privacyUrl.item)
                        } else {
                            // A tagged lookup returns only annotations with exactly this tag whose
                            // range covers the offset. firstOrNull yields null when the tap lies
                            // outside the second link.
                            val termsUrl =
                                linksText.getStringAnnotations(
                                    tag = "TERMS",
                                    start = offset,
                                    end = offset
                                ).firstOrNull()
                            // Reached only when the first lookup found nothing, so at most one
                            // address is opened per tap.
                            if (termsUrl != null) {
                                uriHandler.openUri(uri = termsUrl.item)
                            } else {
                                // Called without a tag, the lookup returns annotations of every
                                // tag covering the offset. The predicate keeps the first whose tag
                                // is one of the two listed names, so a new link with a different
                                // tag must also be added to this predicate to become clickable.
                                val otherUrl =
                                    linksText.getStringAnnotations(
                                        start = offset,
                                        end = offset
                                    ).firstOrNull { it.tag == "General Election" || it.tag == "Affidavit" }
                                // When no annotation covers the offset, the tap is simply ignored;
                                // there is no fallback address.
                                if (otherUrl != null) {
                                    uriHandler.openUri(uri = otherUrl.item)
                                }
                            }
                        }
                    }
                )
                // A separate annotated string holding a single link, with its own ClickableText
                // and its own handler that does one tag lookup.
                val termsBuilder = AnnotatedString.Builder()
                // The tag "Terms", in mixed case, is what the handler below searches for, and it
                // must match character for character.
                termsBuilder.pushStringAnnotation(
                    tag = "Terms",
                    annotation = "https://docs.example/terms-and-privacy-policy"
                )
                // Same blue underlined span as the election links, so all links in the sheet look
                // alike.
                val termsStyle = termsBuilder.pushStyle(
                    style = SpanStyle(
                        color = Color.Blue,
                        textDecoration = TextDecoration.Underline
                    )
                )
                // The visible wording differs from the stored address, so only the annotation
                // value decides where a tap goes.
                try {
                    termsBuilder.append("Read the complete Terms & Condition and Privacy Policy")
                } finally {
                    termsBuilder.pop(termsStyle)
                }
                // Closes the annotation after the style, in the same order as the links above.
                termsBuilder.pop()
                // The whole text is one link: every character lies inside the "Terms" annotation's
                // range.
                val termsLinkText: AnnotatedString = termsBuilder.toAnnotatedString()
                // No style argument is given, so this block uses ClickableText's default style
                // rather than the 16.sp set on the link block above. The handler does one tagged
                // lookup and opens the value when it finds one.
                ClickableText(
                    text = termsLinkText,
                    onClick = { offset: Int ->
                        val termsUrl =
                            termsLinkText.getStringAnnotations(
                                tag = "Terms",
                                start = offset,
                                end = offset
                            ).firstOrNull()
                        if (termsUrl != null) {
                            // Opens the stored annotation value through the handler captured
                            // during composition.
                            uriHandler.openUri(uri = termsUrl.item)
                        }
                    }
                )
                // There is no spacer between the two ClickableText blocks, so this link sits
                // directly under the third election link. The 16.dp gap here follows it before the
                // next heading.
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Normal heading pattern resumes: a titleMedium heading, then 8.dp, then the body.
                Text(
                    text = "User-generated content",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // A single-paragraph section, followed by the 16.dp section break.
                Text(text = "You are responsible for the content, ratings, comments, appeals, and other information you submit. Do not submit false, abusive, threatening, illegal, or misleading content.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                Text(
                    text = "Information Accuracy",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // A two-paragraph section with 8.dp between the paragraphs.
                Text(text = "LeadersHub makes reasonable efforts to provide useful and accurate information. However, information displayed on the app may not always be complete, current, accurate, or error-free. Political positions, elected offices, constituencies, election information, and other public information may change over time.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "For important or legally significant information, users should verify the information directly with the relevant official government or election source.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                Text(
                    text = "Ratings and Reviews",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // Three paragraphs, each followed by 8.dp except the last, which gets the 16.dp
                // break.
                Text(text = "Ratings and reviews represent the opinions or experiences of the users who submit them and do not necessarily represent the views of LeadersHub.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub does not guarantee the accuracy, authenticity, or completeness of every user-submitted rating or review.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Users must not create multiple accounts or otherwise manipulate ratings, reviews, votes, or other engagement metrics.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                Text(
                    text = "Appeals, Questions and Civic Feedback",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub may allow users to submit appeals, questions, suggestions, or feedback concerning public representatives or public issues.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // The literal text is kept exactly as written; these paragraphs are plain strings
                // with no formatting applied.
                Text(text = "Submitting a appeal, question, or feedback does not mean that the relevant political leader, public representative, government authority, or department has received, accepted, reviewed, or agreed to act upon it.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub does not guarantee that any appeal, question, or feedback submitted through the platform will result in action by a public representative or government authority.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                Text(
                    text = "Content Moderation",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // Same heading-and-paragraph pattern; the three paragraphs are separated by 8.dp.
                Text(text = "LeadersHub may review, moderate, restrict, hide, remove, or otherwise take action regarding user-generated content that violates these Terms, applicable law, or our policies.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "We may also restrict or suspend accounts that repeatedly violate these Terms or abuse the Services.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "We may use automated systems and/or human review to detect potentially harmful, abusive, fraudulent, or prohibited content.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Each remaining section repeats the heading, 8.dp, paragraphs at 8.dp, 16.dp
                // pattern, so a new section copies that spacing.
                Text(
                    text = "Political Neutrality",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub is intended to provide a platform for civic information and participation.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "The availability of information about a political leader, political party, candidate, or public representative on LeadersHub should not be interpreted as endorsement or opposition by LeadersHub.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "User-generated ratings, reviews, comments, appeals, questions, and opinions belong to the respective users who submit them and do not necessarily represent the views of LeadersHub.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // A four-paragraph section, the longest run of body text under one heading in this
                // sheet.
                Text(
                    text = "Photographs and Publicly Available Information",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub may display photographs and other information concerning public figures and political representatives obtained from publicly available sources.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Public availability of a photograph or other material does not necessarily mean that the material is free from copyright or other intellectual-property rights.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Where appropriate, LeadersHub may rely on applicable permissions, licences, public records, lawful sources, or other applicable legal grounds for using such material.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "If you believe that content displayed on LeadersHub infringes your copyright or other rights, please contact us with sufficient information for us to investigate the claim.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Three paragraphs, the last ending with the 16.dp break before the next heading.
                Text(
                    text = "Intellectual Property",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Unless otherwise stated, the LeadersHub name, branding, software, interface, design, logos, graphics, and other original materials provided by LeadersHub are owned by or licensed to LeadersHub and may be protected by applicable intellectual-property laws.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "You may not copy, reproduce, modify, distribute, sell, reverse engineer, or commercially exploit LeadersHub's proprietary materials without appropriate authorization.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "This does not give LeadersHub ownership of user-generated content that belongs to users or third parties.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Two paragraphs. This section mirrors a similarly named section in the privacy
                // sheet, but its text is separate.
                Text(
                    text = "Third-Party Services and Links",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub may contain links to third-party websites or services, including official government websites and other external resources.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Third-party websites operate independently from LeadersHub. We are not responsible for their content, availability, security, privacy practices, or policies.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Three paragraphs with 8.dp gaps.
                Text(
                    text = "No Professional or Official Advice",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Information available through LeadersHub is provided for general informational and civic-engagement purposes.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub does not provide legal, financial, governmental, electoral, political, or other professional advice.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Information available on LeadersHub should not be treated as an official communication from any government authority or public representative.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Two paragraphs.
                Text(
                    text = "Service Availability",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "We aim to keep LeadersHub available and functional, but we do not guarantee that the Services will always be available, uninterrupted, secure, or error-free.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "The Services may occasionally be unavailable due to maintenance, updates, technical problems, network failures, security incidents, or circumstances outside our reasonable control.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // A single paragraph, followed directly by the 16.dp break.
                Text(
                    text = "Account Suspension or Termination",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub may suspend, restrict, or terminate access to an account where we reasonably believe that the user has violated these Terms, abused the Services, attempted to manipulate ratings or other platform features, engaged in fraudulent or malicious activity, created a security risk, or used the Services for unlawful purposes.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Refers to the date label at the top of this sheet. That label and the two in the
                // privacy sheet are the strings to change when the terms change.
                Text(
                    text = "Changes to These Terms",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "We may update these Terms from time to time to reflect changes to the Services, applicable laws, security requirements, or our operating practices.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "When we update these Terms, we will update the \"Last Updated\" date shown in the Terms of Use.")
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "Your continued use of LeadersHub after updated Terms become effective constitutes acceptance of the updated Terms, to the extent permitted by applicable law.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Points to contact information outside this sheet; no contact details or links
                // are rendered here.
                Text(
                    text = "Contact Us",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "If you have questions about these Terms, want to report content, or believe that content on LeadersHub violates your rights, please contact us using the contact information provided on the LeadersHub website.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // Refers readers to the full privacy policy, which is the separate
                // privacyPolicySheetContent lambda.
                Text(
                    text = "Privacy",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "LeadersHub may process information required to provide account, location, verification, voting, rating, and other app functionality. Please review the complete Privacy Policy for details about data collection and use.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // The paragraph under this heading repeats the first half of the final section's
                // text word for word.
                Text(
                    text = "Terms of Use",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(text = "By continuing to use LeadersHub, you agree to follow the app's Terms of Use and applicable laws. You understand that your interactions and submitted content may be subject to moderation.")
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                // The final heading; no 16.dp break follows its body.
                Text(
                    text = "Your choice",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // The last element in the column. Unlike the privacy sheet, no spacer or date
                // label follows, so the text ends at the 20.dp bottom padding of the scrolled
                // content.
                Text(text = "You must agree and understand these terms before entering the application.By continuing to use LeadersHub, you agree to follow the app's Terms of Use and applicable laws. You understand that your interactions and submitted content may be subject to moderation.")
            }
        }
    }
}
